/*
 * Declares a Feign client that posts a multipart form to an agreement endpoint and returns the raw
 * response body as a String, leaving any parsing to the caller.
 */
package com.ruoyi.game.api;

import com.ruoyi.game.config.FeignMultipartSupportConfig;
import com.ruoyi.game.domain.po.PrivacyTextApiPO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * 隐私协议 结果接口调用
 *
 */
@FeignClient(contextId = "ServerPrivacyTextApi", value = "btjb-modules-game", url = "", configuration = FeignMultipartSupportConfig.class)
public interface ServerPrivacyTextApi {
    /**
     * The query string is part of the mapped path, so the c and a parameters go out on every call
     * alongside the form body.
     */
    @PostMapping(value = "/index.php?c=api&a=get_agreement", produces = "application/json;charset=utf-8", consumes = "multipart/form-data")
    String privacyText(PrivacyTextApiPO privacyTextApiPO);
}
