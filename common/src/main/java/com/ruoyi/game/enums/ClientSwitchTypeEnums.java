/*
 * Lists the client switch kinds by string code, from error upload to the hot-update switches of
 * the development, experience and release builds, with a description lookup.
 */
package com.ruoyi.game.enums;

/**
 * 描述 客户端开关类型
 */
public enum ClientSwitchTypeEnums {
    ERROR_UPLOAD("0", "错误上传"),
    EXT_FLAG("1", "extFlag"),
    IS_HOT_DEVELOP("2", "开发版热更开关"),
    IS_HOT_EXPERIENCE("3", "体验版热更开关"),
    IS_HOT_FORMAL("4", "正式版热更开关"),
    ;
    private String value;
    private String desc;

    private ClientSwitchTypeEnums(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    public static String getDescByValue(String value) {
        ClientSwitchTypeEnums[] values = ClientSwitchTypeEnums.values();
        for (ClientSwitchTypeEnums item : values) {
            if (item.getValue().equals(value)) {
                return item.getDesc();
            }
        }
        // Codes not listed here, including null, give an empty description.
        return "";
    }
}
