package com.ruoyi.game.domain.po;

import lombok.Data;

/**
 * 分区服列表查询参数
 */
@Data
public class ServerListQueryPO {

    /**
     * 登录token
     */
    private String token;
    /**
     * 大区Id
     */
    private String zoneId;
    /**
     * 页码(从1开始)
     */
    private Integer page;
    /**
     * 每页条数
     */
    private Integer number;
}
