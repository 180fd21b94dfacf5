/*
 * Lombok data holder grouping identifiers, an account, a version and a list of ServerRoleVO
 * entries.
 */
package com.ruoyi.game.domain.vo;

import java.util.List;

import lombok.Data;

@Data
public class RecommendServerVO {
    private String pid;

    private String gid;

    private String account;

    /**
     * Primitive long, so it reads 0 when never set, not null.
     */
    private long current;

    private List<ServerRoleVO> serverRoleList;

    private String serverVersion;

}
