/*
 * Routes the client's server-selection flow to services. Per-platform conductor-suit lookups (app,
 * Alipay mini program, Huawei) return recommended servers and server management data. Other routes
 * give recommended and recently used servers, the full server list, server login, notices, a
 * questionnaire key and version data. Apart from the health probe, each handler makes one service
 * call and wraps its result in a success response. Request bodies are checked by @Valid before the
 * service runs.
 */
package com.ruoyi.game.controller;

import com.ruoyi.common.core.web.domain.AjaxResult;
import com.ruoyi.game.domain.po.AlipayConductorSuitQueryPO;
import com.ruoyi.game.domain.po.ConductorSuitQueryPO;
import com.ruoyi.game.domain.po.HuaweiConductorSuitQueryPO;
import com.ruoyi.game.domain.po.NoticePO;
import com.ruoyi.game.domain.po.RecommendServerPO;
import com.ruoyi.game.domain.po.ServerListQueryPO;
import com.ruoyi.game.domain.po.ServerLoginPO;
import com.ruoyi.game.domain.po.ServerVersionPO;
import com.ruoyi.game.domain.vo.AlipayServerGuideVO;
import com.ruoyi.game.domain.vo.GameNoticeVO;
import com.ruoyi.game.domain.vo.RecommendServerVO;
import com.ruoyi.game.domain.vo.ServerGuideVO;
import com.ruoyi.game.domain.vo.ServerListVO;
import com.ruoyi.game.domain.vo.ServerLoginVO;
import com.ruoyi.game.service.IConductorSuitService;
import com.ruoyi.game.service.ILoginStatusService;
import com.ruoyi.game.service.IRecommendServerService;
import com.ruoyi.game.service.IServerService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 查询服务器列表
 *
 */
@CrossOrigin(origins = "*")
@RestController
@RequestMapping("/server")
public class ServerController {
    @Autowired
    private ILoginStatusService iLoginStatusService;
    @Autowired
    private IRecommendServerService iRecommendServerService;
    @Autowired
    private IServerService iServerService;
    @Autowired
    private IConductorSuitService iConductorSuitService;
    /**
     * Used only by the health probe below.
     */
    private static final Logger log = LoggerFactory.getLogger(ServerController.class);

    /**
     * Health probe that returns a bare string rather than an AjaxResult, so anything polling it
     * should not expect the JSON wrapper.
     */
    @GetMapping("/testAndVerify")
    public String testAndVerify() {
        log.info("登录模块服务正常,date={}", new Date());
        return "登录模块正常";
    }

    //APP端获取，推荐服务器，服务器管理
    @PostMapping("/conductorSuit")
    public AjaxResult conductorSuit(@Valid @RequestBody ConductorSuitQueryPO conductorSuitQueryPO, HttpServletRequest request) {
        // The raw servlet request is handed to the service along with the validated body, so the
        // service can read request data beyond the JSON.
        ServerGuideVO serverGuideVO = iConductorSuitService.conductorSuitServiceNew(conductorSuitQueryPO, request);
        return AjaxResult.success(serverGuideVO);
    }

    //支付宝小程序获取，推荐服务器，服务器管理
    @PostMapping("/alipayConductorSuit")
    public AjaxResult alipayConductorSuit(@Valid @RequestBody AlipayConductorSuitQueryPO alipayConductorSuitQueryPO, HttpServletRequest request) {
        // The Alipay route has its own query and result types, unlike the app and Huawei routes,
        // which share ServerGuideVO.
        AlipayServerGuideVO alipayServerGuideVO = iConductorSuitService.alipayConductorSuitService(alipayConductorSuitQueryPO, request);
        return AjaxResult.success(alipayServerGuideVO);
    }

    //华为平台获取，推荐服务器，服务器管理
    @PostMapping("/huaweiConductorSuit")
    public AjaxResult huaweiConductorSuit(@Valid @RequestBody HuaweiConductorSuitQueryPO huaweiConductorSuitQueryPO, HttpServletRequest request) {
        // Returns the same ServerGuideVO as the app route, so a change to that type affects both
        // routes.
        ServerGuideVO serverGuideVO = iConductorSuitService.huaWeiConductorSuitService(huaweiConductorSuitQueryPO, request);
        return AjaxResult.success(serverGuideVO);
    }

    //推荐服务器
    @PostMapping("/recommendServer")
    public AjaxResult recommendServer(@Valid @RequestBody RecommendServerPO recommendServerPO) {
        // Shares RecommendServerPO with userLoggedInServer; the two routes differ only in which
        // service method builds the list.
        RecommendServerVO recommendServerVO = iRecommendServerService.queryRecommendServerList(recommendServerPO);
        return AjaxResult.success(recommendServerVO);
    }

    //推荐服务器只能显示最近登录的服务器
    @PostMapping("/userLoggedInServer")
    public AjaxResult userLoggedInServer(@Valid @RequestBody RecommendServerPO recommendServerPO) {
        // Same input and result type as recommendServer, but the list comes from
        // userLoggedInServerList, which the comment above limits to servers the user has recently
        // logged into.
        RecommendServerVO recommendServerVO = iRecommendServerService.userLoggedInServerList(recommendServerPO);
        return AjaxResult.success(recommendServerVO);
    }

    //服务器列表
    @PostMapping("/serverList")
    public AjaxResult serverList(@Valid @RequestBody ServerListQueryPO serverListQueryPO) {
        // Filtering and paging, if any, are decided by the fields of ServerListQueryPO inside the
        // service.
        ServerListVO serverListVO = iServerService.queryServerList(serverListQueryPO);
        return AjaxResult.success(serverListVO);
    }

    //服务器登录
    @PostMapping("/serverLogin")
    public AjaxResult serverLogin(@Valid @RequestBody ServerLoginPO serverLoginPO, HttpServletRequest request) {
        // Passes the servlet request along, as the conductor-suit routes do, so the service can
        // read request data during login.
        ServerLoginVO serverLoginVO = iServerService.serverLogin(serverLoginPO, request);
        return AjaxResult.success(serverLoginVO);
    }

    @PostMapping("/notice")
    public AjaxResult notice(@Valid @RequestBody NoticePO noticePO) {
        // Returns a list, unlike the other routes, which return single objects.
        List<GameNoticeVO> gameNoticeVOList = iServerService.gameNoticeVO(noticePO);
        return AjaxResult.success(gameNoticeVOList);
    }

    /**
     * serverId has no annotation, so Spring binds it from a query parameter of the same name as
     * optional, and the service gets null when it is absent.
     */
    @GetMapping("/questionnaireKey")
    public AjaxResult questionnaireKey(String serverId) {
        // The key string is returned as the response data.
        String key = iServerService.questionnaireKey(serverId);
        return AjaxResult.success(key);
    }

    @PostMapping("/serverVersion")
    public AjaxResult serverVersion(@Valid @RequestBody ServerVersionPO serverVersionPO, HttpServletRequest request) {
        // The map's keys and values are defined entirely by the service and returned to the client
        // unchanged.
        Map<String, String> serverVersion = iServerService.serverVersion(serverVersionPO, request);
        return AjaxResult.success(serverVersion);
    }

    /**
     * Clients call the mapped path getClientVersion. The Java method name upToDateVersion does not
     * affect the route.
     */
    @GetMapping("/getClientVersion")
    public AjaxResult upToDateVersion() {
        return AjaxResult.success(iServerService.upToDateVersion());
    }
}
