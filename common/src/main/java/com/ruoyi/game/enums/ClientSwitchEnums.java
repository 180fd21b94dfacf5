/*
 * Translates a client switch's stored type code into a boolean flag and a description, each looked
 * up by scanning every constant for a matching type.
 */
package com.ruoyi.game.enums;

/**
 * 描述 客户端开关
 */
public enum ClientSwitchEnums {
    /**
     * Type "1" yields false and type "0" yields true from getValueByType.
     */
    OPEN(false, "1", "关闭"),
    CLOSE(true,"0","开启"),
    ;
    private boolean value;
    private String type;
    private String desc;

    private ClientSwitchEnums(boolean value, String type, String desc) {
        this.value = value;
        this.type = type;
        this.desc = desc;
    }
    public boolean getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public static boolean getValueByType(String type) {
        ClientSwitchEnums[] values = ClientSwitchEnums.values();
        for (ClientSwitchEnums item : values) {
            if (item.getType().equals(type)) {
                return item.getValue();
            }
        }
        // An unknown or null type yields false, the same result as type "1".
        return false;
    }
    public static String getDescByType(String type) {
        ClientSwitchEnums[] values = ClientSwitchEnums.values();
        for (ClientSwitchEnums item : values) {
            if (item.getType().equals(type)) {
                return item.getDesc();
            }
        }
        return "";
    }
}
