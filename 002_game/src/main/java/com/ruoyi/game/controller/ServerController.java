/*
 * Gathers the server-selection endpoints under /server: a health check, merged-server redirection,
 * recommended and previously used server lists, the partitioned server list, game login and
 * notices. Each POST endpoint validates its JSON body, hands it to one of three services, and
 * wraps the returned view object in a success AjaxResult. The controller keeps no state of its
 * own; only conductorSuit and serverLogin also pass the raw servlet request to their service.
 */
package com.ruoyi.game.controller;

import com.ruoyi.common.core.web.domain.AjaxResult;
import com.ruoyi.game.domain.po.ConductorSuitQueryPO;
import com.ruoyi.game.domain.po.NoticePO;
import com.ruoyi.game.domain.po.RecommendServerPO;
import com.ruoyi.game.domain.po.ServerListQueryPO;
import com.ruoyi.game.domain.po.ServerLoginPO;
import com.ruoyi.game.domain.vo.GameNoticeVO;
import com.ruoyi.game.domain.vo.RecommendServerVO;
import com.ruoyi.game.domain.vo.ServerGuideVO;
import com.ruoyi.game.domain.vo.ServerListVO;
import com.ruoyi.game.domain.vo.ServerLoginVO;
import com.ruoyi.game.service.IConductorSuitService;
import com.ruoyi.game.service.IRecommendServerService;
import com.ruoyi.game.service.IServerService;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/server")
public class ServerController
{
    /**
     * Three services split the work: recommendations, server list/login/notice, and merged-server
     * redirection.
     */
    @Autowired
    private IRecommendServerService iRecommendServerService;

    @Autowired
    private IServerService iServerService;

    @Autowired
    private IConductorSuitService iConductorSuitService;

    private static final Logger log = LoggerFactory.getLogger(ServerController.class);

    /**
     * A GET with no body or service call, so it confirms only that this process answers HTTP, not
     * that its dependencies work.
     */
    @GetMapping(value = "/testAndVerify")
    public String testAndVerify()
    {
        // The current time is logged so each probe leaves a timestamped trace.
        log.info("登录模块服务正常,date={}", new Date());
        return "登录模块正常";
    }

    /**
     * 合服跳转功能
     * @param conductorSuitQueryPO
     * @return
     */
    @PostMapping("/conductorSuit")
    public AjaxResult conductorSuit(@Valid @RequestBody ConductorSuitQueryPO conductorSuitQueryPO, HttpServletRequest request)
    {
        // Calls conductorSuitServiceNew, not any other variant, and passes the request through so
        // the service can inspect it.
        ServerGuideVO serverGuideVO = iConductorSuitService.conductorSuitServiceNew(conductorSuitQueryPO, request);
        return AjaxResult.success(serverGuideVO);
    }

    /**
     * 查询推荐服列表
     *
     * @param recommendServerPO
     * @return
     */
    @PostMapping("/recommendServer")
    public AjaxResult recommendServer(@Valid @RequestBody RecommendServerPO recommendServerPO)
    {
        // The recommended list and the logged-in list below share RecommendServerPO, so changing
        // its validation affects both endpoints.
        RecommendServerVO recommendServerVO = iRecommendServerService.queryRecommendServerList(recommendServerPO);
        return AjaxResult.success(recommendServerVO);
    }

    /**
     * 查询用户曾经登录过的服务器列表
     *
     * @param recommendServerPO
     * @return
     */
    @PostMapping("/userLoggedInServer")
    public AjaxResult userLoggedInServer(@Valid @RequestBody RecommendServerPO recommendServerPO)
    {
        // Returns the same RecommendServerVO type as recommendServer, filled by a different
        // service method.
        RecommendServerVO recommendServerVO = iRecommendServerService.userLoggedInServerList(recommendServerPO);
        return AjaxResult.success(recommendServerVO);
    }

    /**
     * 分区服列表
     *
     * @param serverListQueryPO
     * @return
     */
    @PostMapping("/serverList")
    public AjaxResult serverList(@Valid @RequestBody ServerListQueryPO serverListQueryPO)
    {
        // The query object carries the filtering input; paging or grouping, if any, is decided in
        // the service.
        ServerListVO serverListVO = iServerService.queryServerList(serverListQueryPO);
        return AjaxResult.success(serverListVO);
    }

    /**
     * 游戏登录
     * @param serverLoginPO
     * @param request
     * @return
     */
    @PostMapping("/serverLogin")
    public AjaxResult serverLogin(@Valid @RequestBody ServerLoginPO serverLoginPO, HttpServletRequest request) {
        // Like the other endpoints, a login the service rejects without throwing still comes back
        // as a success result.
        ServerLoginVO serverLoginVO = iServerService.serverLogin(serverLoginPO, request);
        return AjaxResult.success(serverLoginVO);
    }

    @PostMapping("/notice")
    public AjaxResult notice(@Valid @RequestBody NoticePO noticePO) {
        // The notice lookup goes through IServerService rather than a separate notice service.
        GameNoticeVO gameNoticeVO = iServerService.gameNoticeVO(noticePO);
        return AjaxResult.success(gameNoticeVO);
    }
}
