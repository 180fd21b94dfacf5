package com.ruoyi.game.service;

import com.ruoyi.game.domain.po.NoticePO;
import com.ruoyi.game.domain.po.ServerListQueryPO;
import com.ruoyi.game.domain.po.ServerLoginPO;
import com.ruoyi.game.domain.vo.GameNoticeVO;
import com.ruoyi.game.domain.vo.ServerConfigVO;
import com.ruoyi.game.domain.vo.ServerListVO;
import com.ruoyi.game.domain.vo.ServerLoginVO;

import javax.servlet.http.HttpServletRequest;

/**
 * 游戏服务-接口
 *
 */
public interface IServerService {
    /**
     * 游戏服务-新版本
     *
     */
    ServerListVO queryServerList(ServerListQueryPO serverListQueryPO);

    /**
     * 登陆服务-新版本
     *
     */
    ServerLoginVO serverLogin(ServerLoginPO serverLoginPO, HttpServletRequest request);

    /**
     * 游戏公告
     */
    GameNoticeVO gameNoticeVO(NoticePO noticePO);

    /**
     * 根据服务id查询服信息
     *
     */
    ServerConfigVO queryServerIdConfig(String serverId);
}
