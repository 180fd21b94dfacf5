/*
 * Server-login answer: the account and chosen server, gid and pid, a timestamp in seconds with its
 * md5 signature, and the host and port to connect to.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * 服务器登录返回信息
 */
@Data
public class ServerLoginVO {

    /**
     * 账号
     */
    private String account;
    /**
     * 服务器id
     */
    private String serverId;
    /**
     * 服务器名称
     */
    private String serverName;

    private String gid;

    private String pid;
    /**
     * 时间戳(秒)
     */
    private long time;
    /**
     * 签名
     */
    private String md5check;
    /**
     * 服务器地址
     */
    private String host;
    /**
     * 服务器端口
     */
    private Integer port;
}
