package com.ruoyi.game.domain;

import lombok.Data;

/**
 * 公告与渠道/游戏包关联, "*" 表示全部
 */
@Data
public class GameNoticeMiddle {

    /**
     * 公告id
     */
    private Long noticeId;
    /**
     * 渠道id(pid)
     */
    private String channelId;
    /**
     * 游戏包id(gid)
     */
    private String gameWrapId;
}
