/*
 * Maps lowercase client or server type codes such as "ios", "android" and "overseas" to short
 * Chinese labels, with a reverse lookup from code to label.
 */
package com.ruoyi.game.enums;

public enum ConductivityServerTypeEnums {

    BAOLIANG("ios", "豹亮"),
    TANWAN("android", "贪玩"),
    OVERSEAS("overseas", "海外端"),
    OVERSEAS_37("37games", "37海外端");

    private String value;
    private String desc;


    private ConductivityServerTypeEnums(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return this.value;
    }

    public String getDesc() {
        return this.desc;
    }

    /**
     * Exact, case-sensitive match on the code, so "IOS" or null falls through to the empty string
     * instead of throwing.
     */
    public static String getDescByValue(String value) {
        ConductivityServerTypeEnums[] values = ConductivityServerTypeEnums.values();
        for (ConductivityServerTypeEnums item : values) {
            if (item.getValue().equals(value)) {
                return item.getDesc();
            }
        }
        return "";
    }

}
