/*
 * Base states as an int code plus a label; the only constant declared is DEACTIVATE, whose code is
 * 1.
 */
package com.ruoyi.game.enums;

/**
 * 描述 基础状态
 */
public enum BaseStateEnums {
    DEACTIVATE(1, "停用"),
    ;
    private int value;
    private String desc;

    private BaseStateEnums(int value, String desc) {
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
