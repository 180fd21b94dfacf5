/*
 * Serves the current privacy agreement content: a validated PrivacyTextPO goes to
 * IPrivacyTextService, and the resulting PrivacyTextVO is wrapped in a success AjaxResult.
 */
package com.ruoyi.game.controller;

import com.ruoyi.common.core.web.domain.AjaxResult;
import com.ruoyi.game.domain.po.PrivacyTextPO;
import com.ruoyi.game.domain.vo.PrivacyTextVO;
import com.ruoyi.game.service.IPrivacyTextService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/privacyText")
public class PrivacyTextController
{
    @Autowired
    private IPrivacyTextService iPrivacyTextService;

    /**
     * 当前隐私协议更新版本内容获取
     *
     * @param privacyTextPO
     * @return
     */
    @PostMapping("/obtain")
    public AjaxResult obtain(@Valid @RequestBody PrivacyTextPO privacyTextPO)
    {
        // @Valid has already checked the body against PrivacyTextPO's constraints, so the service
        // is never called with a body that fails them; any remote fetch or caching happens inside
        // the service, not here.
        PrivacyTextVO privacyTextVO = iPrivacyTextService.obtainPrivacyText(privacyTextPO);
        return AjaxResult.success(privacyTextVO);
    }
}
