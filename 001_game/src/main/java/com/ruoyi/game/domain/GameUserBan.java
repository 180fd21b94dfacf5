/*
 * Holds one ban record: the server it applies to, whether it blocks login or chat, whether it
 * targets an account, a role or an IP, the target's name, when it was imposed and why. Audit data
 * such as remark and the create and update fields comes from BaseEntity. Fields marked @Excel
 * become spreadsheet columns, so delFlag is never exported. The ban time is written to JSON with
 * hours, minutes and seconds, but its spreadsheet column shows only the date.
 */
package com.ruoyi.game.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.ruoyi.common.core.annotation.Excel;
import com.ruoyi.common.core.web.domain.BaseEntity;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 用户封禁对象
 * 
 */
public class GameUserBan extends BaseEntity
{
    /**
     * Fixed version id, so serialized instances can be read back as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long Id;

    /** 服务器编码 */
    @Excel(name = "服务器编码")
    private String serverId;

    /** 封禁类型(0登录 1禁言) */
    @Excel(name = "封禁类型(0登录 1禁言)")
    private String banType;

    /** 封禁范围类型(0账号 1角色 2ip) */
    @Excel(name = "封禁范围类型(0账号 1角色 2ip)")
    private String banRangeType;

    /** 封禁名字(账号/角色/ip) */
    @Excel(name = "封禁名字(账号/角色/ip)")
    private String banName;

    /** 封禁时间 */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "封禁时间", width = 30, dateFormat = "yyyy-MM-dd")
    private Date banTime;

    /** 封禁原因 */
    @Excel(name = "封禁原因")
    private String banReason;

    /** 删除标志 */
    private String delFlag;

    public void setId(Long Id)
    {
        this.Id = Id;
    }

    public Long getId()
    {
        return Id;
    }
    public void setServerId(String serverId) 
    {
        this.serverId = serverId;
    }

    public String getServerId() 
    {
        return serverId;
    }
    public void setBanType(String banType) 
    {
        this.banType = banType;
    }

    public String getBanType() 
    {
        return banType;
    }
    public void setBanRangeType(String banRangeType) 
    {
        this.banRangeType = banRangeType;
    }

    public String getBanRangeType() 
    {
        return banRangeType;
    }
    public void setBanName(String banName) 
    {
        this.banName = banName;
    }

    public String getBanName() 
    {
        return banName;
    }
    public void setBanTime(Date banTime) 
    {
        this.banTime = banTime;
    }

    public Date getBanTime() 
    {
        return banTime;
    }
    public void setBanReason(String banReason) 
    {
        this.banReason = banReason;
    }

    public String getBanReason() 
    {
        return banReason;
    }
    public void setDelFlag(String delFlag) 
    {
        this.delFlag = delFlag;
    }

    public String getDelFlag() 
    {
        return delFlag;
    }

    /**
     * Prints each of this class's fields plus the inherited remark and audit fields, one per line,
     * using the getters. A field added to the class is left out of this output until it is also
     * appended here.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this,ToStringStyle.MULTI_LINE_STYLE)
            .append("Id", getId())
            .append("serverId", getServerId())
            .append("banType", getBanType())
            .append("banRangeType", getBanRangeType())
            .append("banName", getBanName())
            .append("banTime", getBanTime())
            .append("banReason", getBanReason())
            .append("remark", getRemark())
            .append("delFlag", getDelFlag())
            .append("createBy", getCreateBy())
            .append("createTime", getCreateTime())
            .append("updateBy", getUpdateBy())
            .append("updateTime", getUpdateTime())
            .toString();
    }
}
