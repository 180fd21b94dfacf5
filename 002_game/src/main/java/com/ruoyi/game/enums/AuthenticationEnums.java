/*
 * Holds the real-name state codes with their descriptions; only the certified state, value 0, is
 * named as a constant.
 */
package com.ruoyi.game.enums;

/**
 * 描述 实名认证状态 (0 已认证 1 未认证)
 */
public enum AuthenticationEnums {
    CERTIFIED(0, "已认证"),
    ;
    private int value;
    private String desc;

    private AuthenticationEnums(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
