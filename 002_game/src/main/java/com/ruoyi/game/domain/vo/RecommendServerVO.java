package com.ruoyi.game.domain.vo;

import java.util.List;

import lombok.Data;

/**
 * currentTime is a primitive long and reads 0 if never set; serverRoleList stays null rather than
 * empty until assigned.
 */
@Data
public class RecommendServerVO {
    /**
     * 用户的唯一自增ID，可以参考accountId生成此类型 (用于唯一标识玩家身份)
     */
    private String pid;
    /**
     * 游戏ID (用于识别游戏，来区分游戏数据)
     */
    private String gid;
    /**
     * 用户游戏号 (用于显示给用户识别的信息)
     */
    private String account;
    /**
     * 当前的时间戳 (服务器当前时间戳，秒)
     */
    private long currentTime;
    /**
     * 角色列表
     */
    private List<ServerRoleVO> serverRoleList;
    /**
     * 服务器版本号，可选 (由游戏自行决定是否需要验证版本，为空不验证)
     */
    private String serverVersion;
}
