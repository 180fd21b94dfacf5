/*
 * Service contract for real-name verification and its result lookup, anti-addiction login
 * feedback, account registration and logoff, and in-game behavior reporting; every method also
 * receives the HttpServletRequest, so implementations can draw on request data beside the PO.
 */
package com.ruoyi.game.service;

import com.ruoyi.game.domain.po.AuthenticationPO;
import com.ruoyi.game.domain.po.UserBehaviorReportPO;
import com.ruoyi.game.domain.po.UserLogOnPO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 实名认证
 *
 */
public interface RealNameAuthenticationService {

    /**
     * 实名认证
     *
     */
    Map<String, Boolean> userAuthentication(AuthenticationPO authenticationPO, HttpServletRequest request);

    /**
     * 实名认证结果
     *
     */
    Boolean userAuthenticationResult(AuthenticationPO authenticationPO, HttpServletRequest request);

    /**
     * 防沉迷反馈
     *
     */
    Map<String, Object> userLogOn(UserLogOnPO userLogOnPO, HttpServletRequest request);

    /**
     *注册游戏账号信息
     */
    Boolean userRegister(UserLogOnPO userLogOnPO, HttpServletRequest request);

    /**
     * Takes the same UserLogOnPO as userLogOn and userRegister but returns only a Boolean.
     */
    Boolean userLogOff(UserLogOnPO userLogOnPO, HttpServletRequest request);

    /**
     * 游戏内用户行为上报
     *
     */
    Boolean userBehaviorReport(UserBehaviorReportPO userBehaviorReportPO, HttpServletRequest request);
}
