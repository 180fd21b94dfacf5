/*
 * Values set when a server opens or changes: open time, recommend flag, run state, and who updated
 * it and when.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;

import java.util.Date;

/**
 * 服务器开服更新参数
 */
@Data
public class ServerUpdatePO {

    private String serverId;
    /**
     * 开服时间
     */
    private Date openServerTime;
    /**
     * 服务器推荐标识
     */
    private String serverSuggest;
    /**
     * 服务器运行状况
     */
    private Integer serverRunState;

    private String updateBy;

    private Date updateTime;
}
