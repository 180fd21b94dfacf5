/*
 * A Lombok bean carrying the parameters of a login status check, with generated accessors; time is
 * a primitive int, so when unset it reads 0, never null.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;

@Data
public class ServerLoginStatusPO {
    /**
     * 游戏设备ID（道聚城分配）（必须）
     */
    private String clientId;
    /**
     * 发行渠道（短代游戏是必须，非短代游戏可传空）
     */
    private String pid;
    /**
     * 分发渠道游戏ID（短代游戏是必须，非短代游戏可传空）
     */
    private String game_id;
    /**
     * 用户标识（AccessToken，短代游戏是必须，非短代游戏可传空）
     */
    private String pst;
    /**
     * 时间戳（秒）（必须）
     */
    private int time;
    /**
     * 道聚城游戏ID（必须）
     */
    private String c_game_id;
    /**
     * 游戏版本号
     */
    private String clientVersion;
    /**
     * Unlike the fields above, imei and os carry no note on whether they are required.
     */
    private String imei;
    private String os;
}
