/*
 * Maps login SDK type numbers 1, 2 and 3 to three WeChat variants, each with a description; the
 * tests send 0 for self-run login.
 */
package com.ruoyi.game.enums;

/**
 * 描述 登录sdk类型, 其他值走自研登录
 */
public enum SdkTypeEnums {
    WE_CHAT(1, "微信"),
    WE_CHAT_NEW(2, "微信-新"),
    WE_CHAT_NEW_TWO(3, "微信-新2"),
    ;
    private int value;
    private String desc;

    private SdkTypeEnums(int value, String desc) {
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
