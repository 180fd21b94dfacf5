/*
 * Holds one game server's listing data for JSON output: identity, region, status flags, login and
 * game endpoints, and open times, with Lombok generating the accessors.
 */
package com.ruoyi.game.domain.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

@Data
public class ServerEntityVO {

	private Long Id;
    private String serverId; //服务器id
    private String serverName; //服务器名称
    private String regionId; // 大区
    private String regionName; // 大区名称
    private String serverStatus; //服务器状态
    private Integer serverRunState; // 服务器实际运行状态
    private Integer serverRealTimeRunState; // 服务器真实运行状态
    private String serverMark; //服务器标签
    /**
     * Formatted in Jackson's default time zone, unlike expectTime below, which is pinned to GMT+8.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date openServerTime; //开服时间
    private String serverIp; //服务器登录ip
    private Integer serverPort; //服务器登录端口
    private Integer shareMark;
    private String gameIp; //服务器游戏ip
    private Integer gamePort; //服务器游戏端口
    private Integer serverTestMark; //测试服
    /**
     * Has no pattern, so Jackson writes it in its default date form.
     */
    private Date updateTime; // 更新时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date expectTime; //预计开服时间
}
