/*
 * Exposes the account endpoints for real-name authentication, its result lookup, login,
 * registration, account cancellation and behavior reporting. Each endpoint validates its JSON
 * body, passes it and the raw servlet request unchanged to RealNameAuthenticationService, and
 * wraps whatever comes back in a success AjaxResult. No endpoint builds an error result itself, so
 * any failure reaches the client only if the service throws.
 */
package com.ruoyi.game.controller;

import com.ruoyi.common.core.web.domain.AjaxResult;
import com.ruoyi.game.domain.po.AuthenticationPO;
import com.ruoyi.game.domain.po.UserBehaviorReportPO;
import com.ruoyi.game.domain.po.UserLogOnPO;
import com.ruoyi.game.service.RealNameAuthenticationService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/authentication")
public class AuthenticationController
{
    /**
     * The only collaborator; all business logic and any state live behind this service.
     */
    @Autowired
    private RealNameAuthenticationService realNameAuthenticationService;

    /**
     * 用户实名认证
     *
     * @param authenticationPO
     * @param request
     * @return
     */
    @PostMapping(value = "/userAuthentication")
    public AjaxResult userAuthentication(@Valid @RequestBody AuthenticationPO authenticationPO, HttpServletRequest request)
    {
        // The map is returned as-is, so its keys are defined entirely by the service.
        Map<String, Boolean> dataMap = realNameAuthenticationService.userAuthentication(authenticationPO, request);
        return AjaxResult.success(dataMap);
    }

    /**
     * 实名认证结果查询
     *
     * @param authenticationPO
     * @param request
     * @return
     */
    @PostMapping(value = "/userAuthenticationResult")
    public AjaxResult userAuthenticationResult(@Valid @RequestBody AuthenticationPO authenticationPO, HttpServletRequest request)
    {
        // A false state still comes back inside a success response; callers must read the data
        // field, not the response status, to learn the outcome.
        Boolean state = realNameAuthenticationService.userAuthenticationResult(authenticationPO, request);
        return AjaxResult.success(state);
    }

    /**
     * 用户登录
     *
     * @param userLogOnPO
     * @param request
     * @return
     */
    @PostMapping(value = "/userLogOn")
    public AjaxResult userLogOn(@Valid @RequestBody UserLogOnPO userLogOnPO, HttpServletRequest request)
    {
        // The same UserLogOnPO type serves login, registration and cancellation, so a validation
        // rule added to it applies to all three endpoints.
        Map<String, Object> signJson = realNameAuthenticationService.userLogOn(userLogOnPO, request);
        return AjaxResult.success(signJson);
    }

    /**
     * 用户注册
     *
     * @param userLogOnPO
     * @param request
     * @return
     */
    @PostMapping(value = "/userRegister")
    public AjaxResult userRegister(@Valid @RequestBody UserLogOnPO userLogOnPO, HttpServletRequest request)
    {
        // As with the other Boolean endpoints, registration failure that does not throw shows up
        // only as false data in a success result.
        Boolean state = realNameAuthenticationService.userRegister(userLogOnPO, request);
        return AjaxResult.success(state);
    }

    /**
     * 用户注销接口
     *
     * @param userLogOnPO
     * @param request
     * @return
     */
    @PostMapping(value = "/userLogOff")
    public AjaxResult userLogOff(@Valid @RequestBody UserLogOnPO userLogOnPO, HttpServletRequest request)
    {
        // Cancellation takes the same body shape as login; the service alone decides what that
        // body must identify.
        Boolean state = realNameAuthenticationService.userLogOff(userLogOnPO, request);
        return AjaxResult.success(state);
    }

    /**
     * 用户行为上报
     *
     * @param userBehaviorReportPO
     * @param request
     * @return
     */
    @PostMapping(value = "/userBehaviorReport")
    public AjaxResult userBehaviorReport(@Valid @RequestBody UserBehaviorReportPO userBehaviorReportPO, HttpServletRequest request)
    {
        // @Valid runs before this line, so a body that fails validation is rejected without
        // calling the service.
        Boolean state = realNameAuthenticationService.userBehaviorReport(userBehaviorReportPO, request);
        return AjaxResult.success(state);
    }
}
