package com.ruoyi.game.domain.po;

import lombok.Data;

/**
 * 推荐服务器查询参数
 */
@Data
public class RecommendServerPO {

    /**
     * 登录token
     */
    private String token;
}
