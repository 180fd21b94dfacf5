/*
 * Defines the one success code of the login-status interface, value 1 with its description.
 * getValue and getDesc read them back.
 */
package com.ruoyi.game.enums;

/**
 * 描述 登录态接口成功状态码
 */
public enum ServerSuccessEnums {
    SUCCESS(1, "成功"),
    ;
    private int value;
    private String desc;

    private ServerSuccessEnums(int value, String desc) {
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
