package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * 大区信息
 */
@Data
public class ZoneDetailsVO {

    /**
     * 大区Id
     */
    private String zoneId;
    /**
     * 大区名称
     */
    private String zoneName;
    /**
     * 大区顺序
     */
    private Integer zoneOrder;
}
