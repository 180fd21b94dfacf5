/*
 * Records which server opened, when it opened and when the record was written.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;

import java.util.Date;

/**
 * 开服记录参数
 */
@Data
public class ServerOpenLogPO {

    private String serverId;
    /**
     * 开服时间
     */
    private Date openServerTime;

    private Date createTime;
}
