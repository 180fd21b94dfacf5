/*
 * Holds interface result codes with their descriptions; only success, value 0, is named, read back
 * through two plain getters.
 */
package com.ruoyi.game.enums;

/**
 * 描述 接口返回结果
 */
public enum BaseSuccessFailEnums {
    SUCCESS(0, "成功"),
    ;
    private int value;
    private String desc;

    private BaseSuccessFailEnums(int value, String desc) {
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
