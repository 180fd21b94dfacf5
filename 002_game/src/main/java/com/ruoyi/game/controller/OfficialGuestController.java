/*
 * Exposes one POST endpoint with no request body that returns the OfficialGuestVO built by
 * IOfficialGuestService, wrapped in a success result.
 */
package com.ruoyi.game.controller;

import com.ruoyi.common.core.web.domain.AjaxResult;
import com.ruoyi.game.domain.vo.OfficialGuestVO;
import com.ruoyi.game.service.IOfficialGuestService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/officialGuest")
public class OfficialGuestController
{
    @Autowired
    private IOfficialGuestService iOfficialGuestService;

    /**
     * The method takes no parameters, so the service receives no caller input at all.
     */
    @PostMapping(value = "/qrCodeUrl")
    public AjaxResult qrCodeUrl()
    {
        OfficialGuestVO officialGuestVO = iOfficialGuestService.officialGuest();
        return AjaxResult.success(officialGuestVO);
    }
}
