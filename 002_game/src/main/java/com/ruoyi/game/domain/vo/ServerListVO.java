/*
 * Groups server-list data (device model, channel id, account, current time, zone, role list and
 * branch), with accessors generated by Lombok.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

import java.util.List;

/**
 * 服务器列表vo
 */
@Data
public class ServerListVO {

    /**
     * 机型
     */
    private String pid;
    /**
     * 渠道id,重要,服务器分区国家缓存
     */
    private String gid;

    private String account;
    /**
     * 服务器当前时间
     */
    private long currentTime;
    /**
     * 区服id
     */
    private String zoneId;
    /**
     * 角色列表
     */
    private List<ServerRoleVO> serverRoleList;
    /**
     * 登陆服务器分支
     */
    private String serverVersion;

}
