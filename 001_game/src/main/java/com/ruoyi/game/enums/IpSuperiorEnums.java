/*
 * Pairs string codes of upstream interface kinds with descriptions, resolved by a linear lookup.
 */
package com.ruoyi.game.enums;

/**
 *@Description：IP上级接口
 **/
public enum IpSuperiorEnums {
    SENDOUTGOODS("1","异步发货接口"),

    OTHER("2","其他接口");
    private String value;
    private String desc;

    private IpSuperiorEnums(String value, String desc) {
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
        IpSuperiorEnums[] values = IpSuperiorEnums.values();
        for (IpSuperiorEnums item : values) {
            if (item.getValue().equals(value)) {
                return item.getDesc();
            }
        }
        // Unknown or null codes fall through to an empty string, since equals runs on each
        // constant's own value.
        return "";
    }
}
