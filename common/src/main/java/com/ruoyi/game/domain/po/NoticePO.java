package com.ruoyi.game.domain.po;

import lombok.Data;

/**
 * 公告查询参数
 */
@Data
public class NoticePO {

    /**
     * 登录token
     */
    private String token;
}
