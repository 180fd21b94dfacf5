package com.ruoyi.game.domain.po;

import com.alibaba.fastjson.annotation.JSONType;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * <p>
 * 防沉迷、退出上报数据结构
 * </p>
 */
@Data
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
@JSONType(orders = {"no","si","bt","ot","ct","di","pi"})
public class LogInoutPO {

    // The enum value is the number sent in no; 1 is not defined, so only 0 and 2 are valid report
    // types here.
    @AllArgsConstructor
    @Getter
    public enum ReportType {
        /**
         * Sent when the user has passed real-name checks.
         */
        CERTIFIED_USER(0),
        /**
         * Sent for guest logins.
         */
        GUEST_USER(2);
        /**
         * Stored as int so it can be written straight into the Integer field no.
         */
        private final int value;
    }

    /**
     * 上报类型。
     * 0：已认证用户登录登出上报
     * 2：游客登录上报
     */
    private Integer no;

    /**
     * 游戏分配的唯一标识
     * STEAM ID，SNDA ID，QQ，微信OPENID等
     */
    private String si;

    /**
     * 1: 登录;
     * 2: 登出;
     * 3: 退出
     */
    private Integer bt;

    /**
     * Unix 秒级时间戳
     */
    private Long ot;

    /**
     * 当前客户端状态，已转化为int类型：
     * 1：离线。  2：在线。  3：已退出登录（游戏时长将清零）
     */
    private Integer ct;

    /**
     * 调用渠道
     */
    private String di;

    /**
     * 调用平台
     */
    private String pi;
}
