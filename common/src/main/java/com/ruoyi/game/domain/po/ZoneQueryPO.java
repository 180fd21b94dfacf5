package com.ruoyi.game.domain.po;

import lombok.Data;

/**
 * 大区查询参数
 */
@Data
public class ZoneQueryPO {

    /**
     * 登录token
     */
    private String token;
}
