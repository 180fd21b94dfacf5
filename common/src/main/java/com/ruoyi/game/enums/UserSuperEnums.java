/*
 * Super-user flag as String codes "0" and "1", the same type as ServerSqlPO.userSuperMark, so
 * compare with equals.
 */
package com.ruoyi.game.enums;

/**
 * 描述 超级用户标识
 */
public enum UserSuperEnums {
    NO("0", "否"),
    YES("1", "是"),
    ;
    private String value;
    private String desc;

    private UserSuperEnums(String value, String desc) {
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
