package com.ruoyi.game.domain.vo;

import lombok.Data;

import java.util.List;

/**
 * 区服属性
 */
@Data
public class ServerRoleVO {

    /**
     * 区服信息
     */
    private ServerDetailsVO server;
    /**
     * 角色信息
     */
    private List<RolesDetails> rolesInfoList;
}
