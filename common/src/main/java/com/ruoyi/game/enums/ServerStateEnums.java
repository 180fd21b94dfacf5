/*
 * Server states carry String codes, so compare getValue with equals; HIDE is "2" though its
 * ordinal is 0.
 */
package com.ruoyi.game.enums;

/**
 * 描述 服务器状态 (0 正常 1 停用 2 隐藏)
 */
public enum ServerStateEnums {
    HIDE("2", "隐藏"),
    ;
    private String value;
    private String desc;

    private ServerStateEnums(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
