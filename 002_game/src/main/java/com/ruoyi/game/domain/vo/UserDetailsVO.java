/*
 * Player profile data for display, with Lombok @Data generating accessors for avatar, level, name
 * and ID fields.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class UserDetailsVO {

    // 用户头像
    private Integer icon;

    // 微信用户头像
    private String wxPortrait;

    // 角色等级
    private Integer playerLevel;

    // 游戏昵称
    private String playerName;

    // 玩家ID
    private Integer playerId;

}
