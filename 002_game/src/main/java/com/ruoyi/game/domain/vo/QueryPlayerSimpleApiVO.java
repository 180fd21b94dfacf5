package com.ruoyi.game.domain.vo;

import lombok.Data;

import java.util.List;

/**
 * 游戏服查询玩家信息返回
 */
@Data
public class QueryPlayerSimpleApiVO {

    // 玩家信息列表
    private List<UserDetailsVO> data;
}
