/*
 * Bundles the filters a server query may take: account ids, server and version, region, super-user
 * and test flags, paging and the current time. Page counts from 0 here, but from 1 in
 * ServerListQueryPO.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;

import java.util.Date;

/**
 * 服务器相关sql查询参数
 */
@Data
public class ServerSqlPO {

    private String pid;

    private String gid;

    private String uid;

    private String serverId;

    private String serverVersion;
    /**
     * 大区Id
     */
    private String regionId;
    /**
     * 超级用户标识
     */
    private String userSuperMark;
    /**
     * 测试账号标识
     */
    private Boolean testMark;
    /**
     * 页码(从0开始)
     */
    private Integer page;
    /**
     * 每页条数
     */
    private Integer number;
    /**
     * 当前时间
     */
    private Date currentDate;
}
