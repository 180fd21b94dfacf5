/*
 * Groups a player's account identifiers with their per-server roles, plus zone and version.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

import java.util.List;

@Data
public class ServerListVO {
    private String pid;
    private String gid;
    private String account;
    private long current;
    private String zoneId;
    private List<ServerRoleVO> serverRoleList;
    private String serverVersion;
}
