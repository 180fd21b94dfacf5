package com.ruoyi.game.domain.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * 服务器及开服自动化Vo
 */
@Data
public class ServerQueueVO {

    /**
     * 服务器开服自动队列Id
     */
    private Long serverAutomaticOpenId;
    /**
     * 服务器Id
     */
    private String serverId;
    /**
     * 预期达到人数
     */
    private Integer angleThreshold;
    /**
     * 计划开服时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date openServerTime;
    /**
     * 服务器序列
     */
    private Integer serverSequence;
    /**
     * 开服状态
     */
    private Integer openServerState;
    /**
     * 服务器状态
     */
    private String serverStatus;
    /**
     * 服务器运行状况
     */
    private Integer serverRunState;
}
