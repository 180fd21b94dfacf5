package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class ConductorSuitVO {
    /**
     * 服务器id
     */
    private String serverId;
    /**
     *服务器名称
     */
    private String name;
    /**
     *服务器标识，1：热、2：推、3：新
     */
    private String flag;
    /**
     *开服时间戳
     */
    private long openTimeSec;
    /**
     *服务器地址
     */
    private String serverIp;
    /**
     *通讯端口
     */
    private Integer serverPort;
    /**
     *服务器运行状态 (0 维护 1 正常 2 爆满)
     */
    private Integer serverRunState;
    /**
     *分区名称
     */
    private String zoneName;
    /**
     *是否是新用户区（未登陆过游戏的用户显示的区域）
     */
    private Boolean userNewMark;
}
