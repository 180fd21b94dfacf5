/*
 * Describes one game server: its region, status, run state, opening time, IP address and port.
 * Lombok @Data generates the accessors, equals, hashCode and toString. It does not extend
 * BaseEntity, so it carries no audit fields.
 */
package com.ruoyi.game.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * 服务器
 */
@Data
public class ServerEntity {
    private Long Id;
    /** id **/
    private String serverId;
    /** 服名 **/
    private String serverName;
    /** 大区id **/
    private String regionId;
    /** 大区名 **/
    private String regionName;
    /** 服务器状态 **/
    private String serverStatus;
    /** 服务器是否运行 **/
    private Integer serverRunState;
    /** 服务器标记 **/
    private String serverMark;
    /** 开服时间 **/
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date openServerTime;
    /** 服务器ip **/
    private String serverIp;
    /** 服务器port **/
    private Integer serverPort;
    /** 共享标识 **/
    private Integer shareMark;
}
