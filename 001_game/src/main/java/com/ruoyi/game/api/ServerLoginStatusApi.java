/*
 * Declares a Feign client that posts a login-status request as multipart form data to the /token
 * path under a base URL read from configuration. It maps the JSON reply onto ServerLoginStatusVO.
 */
package com.ruoyi.game.api;

import com.ruoyi.game.config.FeignMultipartSupportConfig;
import com.ruoyi.game.domain.po.LoginStatusApiPO;
import com.ruoyi.game.domain.vo.ServerLoginStatusVO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * 服务登录 结果接口调用
 *
 */
@FeignClient(contextId = "ServerLoginStatusApi", value = "btjb-modules-game", url = "${meta.data.login-status.login37WY-url}", configuration = FeignMultipartSupportConfig.class)
public interface ServerLoginStatusApi {
    /**
     * The request object is sent as the multipart body, so its fields become the form parts the
     * remote endpoint receives.
     */
    @PostMapping(value = "/token", produces = "application/json;charset=utf-8", consumes = "multipart/form-data")
    ServerLoginStatusVO obtainLoginStatus(LoginStatusApiPO loginStatusApiPO);
}
