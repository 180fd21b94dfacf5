/*
 * Exposes one GET endpoint that fetches the privacy agreement through the privacy-text service and
 * returns it inside a success response. Requests from any origin are accepted.
 */
package com.ruoyi.game.controller;

import com.ruoyi.common.core.web.domain.AjaxResult;
import com.ruoyi.game.domain.vo.PrivacyTextVO;
import com.ruoyi.game.service.IPrivacyTextService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 隐私协议
 *
 */
@CrossOrigin(origins = "*")
@RestController
@RequestMapping("/privacyText")
public class PrivacyTextController {

    @Autowired
    private IPrivacyTextService iPrivacyTextService;


    /**
     * Takes no parameters, so every caller gets the same text, and whatever the service returns is
     * wrapped as success.
     */
    @GetMapping("/obtain")
    public AjaxResult obtain() {
        PrivacyTextVO privacyTextVO = iPrivacyTextService.obtainPrivacyText();
        return AjaxResult.success(privacyTextVO);
    }
}
