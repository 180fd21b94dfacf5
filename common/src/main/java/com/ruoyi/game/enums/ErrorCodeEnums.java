/*
 * Error codes with messages; TOKEN_EXPIRE, the sole constant, uses 401 for an expired login token.
 */
package com.ruoyi.game.enums;

/**
 * 描述 错误码
 */
public enum ErrorCodeEnums {
    TOKEN_EXPIRE(401, "用户登录态token已过期"),
    ;
    private int value;
    private String desc;

    private ErrorCodeEnums(int value, String desc) {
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
