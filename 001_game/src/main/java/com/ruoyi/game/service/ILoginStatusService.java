/*
 * Service contract that, given query conditions, returns which servers the current player may log
 * in to.
 */
package com.ruoyi.game.service;

import com.ruoyi.game.domain.po.ServerLoginStatusPO;
import com.ruoyi.game.domain.vo.ServerLoginStatusVO;

public interface ILoginStatusService {

    /**
     * 查询当前玩家可登录的服
     * @param serverLoginStatusPO 查询条件
     * @return ServerLoginStatusVO
     */
    ServerLoginStatusVO queryServerLoginStatus(ServerLoginStatusPO serverLoginStatusPO);
}
