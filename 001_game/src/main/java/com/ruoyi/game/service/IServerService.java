package com.ruoyi.game.service;

import com.ruoyi.game.domain.po.NoticePO;
import com.ruoyi.game.domain.po.ServerListQueryPO;
import com.ruoyi.game.domain.po.ServerLoginPO;
import com.ruoyi.game.domain.po.ServerVersionPO;
import com.ruoyi.game.domain.vo.GameNoticeVO;
import com.ruoyi.game.domain.vo.ServerListVO;
import com.ruoyi.game.domain.vo.ServerLoginVO;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Login and version queries take the HTTP request alongside the query object.
 */
public interface IServerService {


    /**
     * 分区服查询接口
     * @param serverListQueryPO ServerListQueryPO
     * @return ServerListVO
     */
    ServerListVO queryServerList(ServerListQueryPO serverListQueryPO);

    /**
     * C端玩家服务器登录
     * @param serverLoginPO serverLoginPO
     * @param request request
     * @return ServerLoginVO
     */
    ServerLoginVO serverLogin(ServerLoginPO serverLoginPO,HttpServletRequest request);

    /**
     * 公告查询接口
     * @param noticePO noticePO
     * @return List<GameNoticeVO>
     */
    List<GameNoticeVO> gameNoticeVO(NoticePO noticePO);

    /**
     * 问卷密钥查询
     * @param serverId serverId
     * @return String
     */
    String questionnaireKey(String serverId);

    /**
     * 查询最新服务器的开服时间
     * @return Integer
     */
    Integer queryNewServerTime();

    /**
     * 查询配置版本
     * @param serverVersionPO 查询条件
     * @param request request
     * @return Map
     */
    Map<String,String> serverVersion(ServerVersionPO serverVersionPO, HttpServletRequest request);

    /**
     * 最新版本查询
     * @return Map
     */
    Map<String,String> upToDateVersion();

}
