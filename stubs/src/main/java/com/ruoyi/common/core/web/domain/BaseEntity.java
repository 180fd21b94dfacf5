// Stand-in for the RuoYi framework's BaseEntity (not on Maven Central): the audit fields of a table row.
package com.ruoyi.common.core.web.domain;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Data
public class BaseEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String createBy;

    private Date createTime;

    private String updateBy;

    private Date updateTime;

    private String remark;
}
