/*
 * Holds user behaviour report type codes; only going online, value 1, is named, with its
 * description read through getDesc.
 */
package com.ruoyi.game.enums;

/**
 * 描述 用户行为上报类型
 */
public enum UserBehaviorReportEnums {
    GO_ONLINE(1, "上线"),
    ;
    private int value;
    private String desc;

    private UserBehaviorReportEnums(int value, String desc) {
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
