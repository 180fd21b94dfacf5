/*
 * Whether a server admits test accounts, kept as an int code; NO_SUPPORT is 1, meaning test
 * accounts are refused.
 */
package com.ruoyi.game.enums;

/**
 * 描述 服务器是否允许测试账号登录
 */
public enum ServerTestMarkEnums {
    NO_SUPPORT(1, "不支持测试账号"),
    ;
    private int value;
    private String desc;

    private ServerTestMarkEnums(int value, String desc) {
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
