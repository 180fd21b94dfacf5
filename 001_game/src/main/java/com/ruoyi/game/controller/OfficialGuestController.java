/*
 * Exposes one POST endpoint that asks the official-guest service for its configuration and returns
 * it inside a success response. Requests from any origin are accepted.
 */
package com.ruoyi.game.controller;

import com.ruoyi.common.core.web.domain.AjaxResult;
import com.ruoyi.game.domain.vo.OfficialGuestVO;
import com.ruoyi.game.service.IOfficialGuestService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 官方客服配置
 *
 */
@CrossOrigin(origins = "*")
@RestController
@RequestMapping("/officialGuest")
public class OfficialGuestController {

    @Autowired
    private IOfficialGuestService iOfficialGuestService;


    /**
     * Takes no input and always wraps whatever the service returns as success. Any exception
     * thrown by the service is not caught here.
     */
    @PostMapping("/qrCodeUrl")
    public AjaxResult qrCodeUrl() {
        OfficialGuestVO officialGuestVO = iOfficialGuestService.officialGuest();
        return AjaxResult.success(officialGuestVO);
    }

}
