/*
 * Declares a Feign client that posts a PrivacyTextApiPO as multipart form data to an external
 * endpoint and returns the raw response body as a String.
 */
package com.ruoyi.game.api;

import com.ruoyi.game.config.FeignMultipartSupportConfig;
import com.ruoyi.game.domain.po.PrivacyTextApiPO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * Because url is set, requests go to the configured address instead of a looked-up service;
 * contextId keeps this client's bean distinct from other clients sharing the same value.
 */
@FeignClient(value = "btjb-modules-game", contextId = "ServerPrivacyTextApi", url = "${meta.data.login-status.privacyText-url}",
        configuration = FeignMultipartSupportConfig.class)
public interface ServerPrivacyTextApi
{
    @PostMapping(value = "/index.php?c=api&a=get_agreement", produces = "application/json;charset=utf-8",
            consumes = "multipart/form-data")
    String privacyText(PrivacyTextApiPO privacyTextApiPO);
}
