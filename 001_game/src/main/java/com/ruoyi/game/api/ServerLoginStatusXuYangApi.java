/*
 * Declares a Feign client that checks a login token with a GET to check_token.php under a base URL
 * read from configuration. It sends action, token and uid as query parameters and maps the reply
 * onto ServerLoginStatusXuYangVO.
 */
package com.ruoyi.game.api;

import com.ruoyi.game.config.FeignMultipartSupportConfig;
import com.ruoyi.game.domain.vo.ServerLoginStatusXuYangVO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 服务登录 结果接口调用
 *
 */
@FeignClient(contextId = "ServerLoginStatusXuYangApi", value = "btjb-modules-game", url = "${meta.data.login-status.loginXuYang-url}", configuration = FeignMultipartSupportConfig.class)
public interface ServerLoginStatusXuYangApi {
    @GetMapping(value = "/check_token.php")
    ServerLoginStatusXuYangVO obtainLoginStatus(@RequestParam("action") String action,
                                             @RequestParam("token") String token,
                                             @RequestParam("uid") String uid);
}
