/*
 * Links stored version codes to the names clients send: to turn a client's "trial" into "2", find
 * the constant by desc, then read value.
 */
package com.ruoyi.game.enums;

/**
 * 描述 服务器版本, desc为客户端可传的版本名
 */
public enum ServerVersionEnums {
    DEVELOP("1", "develop"),
    TRIAL("2", "trial"),
    RELEASE("3", "release"),
    ;
    private String value;
    private String desc;

    private ServerVersionEnums(String value, String desc) {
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
