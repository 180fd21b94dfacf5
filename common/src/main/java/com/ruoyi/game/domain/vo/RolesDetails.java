/*
 * Describes one player role on a game server partition, with optional icon, level, name and
 * portrait.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * icon and playerLevel start at 0 rather than null, so an unset value reads as 0; Lombok setters
 * can still assign null.
 */
@Data
public class RolesDetails {
    /**
     * 用户的唯一自增ID，可以参考accountId生成此类型，如果2个参数不存在为空字符串，表示直接进入游戏
     */
    private String pid;
    /**
     * 游戏ID (用于识别游戏，来区分游戏数据)
     */
    private String gid;
    /**
     * 游戏分区ID(用于在多区中区分玩家)
     */
    private String serverId;
    /**
     * 角色头像 可选
     */
    private Integer icon = 0;
    /**
     * 角色微信头像，可选
     */
    private String wxPortrait;
    /**
     * 角色等级，可选 (数据组上报有相关内容，用于数据统计)
     */
    private Integer playerLevel = 0;
    /**
     * 角色名，可选
     */
    private String playerName;
}
