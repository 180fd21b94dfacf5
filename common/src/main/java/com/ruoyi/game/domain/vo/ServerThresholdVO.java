package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * 服务器预计达到人数Vo
 */
@Data
public class ServerThresholdVO {

    /**
     * 服务器id
     */
    private String serverId;
    /**
     * 预计达到人数(阈值)
     */
    private Integer angleThreshold;
}
