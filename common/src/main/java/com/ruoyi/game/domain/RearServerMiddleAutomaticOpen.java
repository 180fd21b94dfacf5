/*
 * Ties one server to an automatic server-opening plan. It records the role-creation threshold, the
 * planned opening time with seconds, the server's place in the opening order and whether it has
 * opened yet.
 */
package com.ruoyi.game.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.ruoyi.common.core.annotation.Excel;
import com.ruoyi.common.core.web.domain.BaseEntity;
import lombok.Data;

import java.util.Date;

/**
 * Lombok's generated equals and hashCode compare only the fields declared here by default,
 * ignoring the inherited BaseEntity fields.
 */
@Data
public class RearServerMiddleAutomaticOpen extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    private Long Id;
    /**
     * 自动开服表id
     */
    @Excel(name = "自动开服表id")
    private Long serverAutomaticOpenId;

    /**
     * 服务器编码
     */
    @Excel(name = "服务器编码")
    private String serverId;

    /**
     * 创角阈值
     */
    @Excel(name = "创角阈值")
    private Integer angleThreshold;

    /**
     * 开服时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "开服时间", width = 30, dateFormat = "yyyy-MM-dd HH:mm:ss")
    private Date openServerTime;

    /**
     * 开服顺序
     */
    @Excel(name = "开服顺序")
    private Integer serverSequence;
    /**
     * 0未开服 1已开服
     */
    @Excel(name = "0未开服 1已开服")
    private Integer openServerState;

    /**
     * 删除标志
     */
    private String delFlag;

}
