/*
 * Both methods of this login-status service return null without reading their argument, the
 * injected API or the logger.
 */
package com.ruoyi.game.service.impl;

import com.ruoyi.game.api.ServerLoginStatusApi;
import com.ruoyi.game.domain.po.ServerLoginStatusPO;
import com.ruoyi.game.domain.vo.ServerLoginStatusVO;
import com.ruoyi.game.service.ILoginStatusService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @ProjectName ruoyi
 * @Description: 服务器登陆状态业务实现类
 */
@Service
public class LoginStatusServiceImpl implements ILoginStatusService {


    @Autowired
    private ServerLoginStatusApi serverLoginStatusApi;

    private static final Logger log =  LoggerFactory.getLogger(LoginStatusServiceImpl.class);


    @Override
    public ServerLoginStatusVO queryServerLoginStatus(ServerLoginStatusPO serverLoginStatusPO) {
        // Callers get null for any argument and must not dereference the result.
        return null;
    }

    public Map<String, Object> parameterHandle(ServerLoginStatusPO serverLoginStatusPO) {
        // Returns null for any input, so no parameter map is produced here.
        return null;
    }
}
