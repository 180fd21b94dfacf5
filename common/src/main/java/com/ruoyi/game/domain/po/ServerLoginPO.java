/*
 * Holds a login token and the id of the server the login targets.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;

/**
 * 服务器登录参数
 */
@Data
public class ServerLoginPO {

    /**
     * 登录token
     */
    private String token;

    private String serverId;
}
