/*
 * Recommend flag as a String code compared with equals; RECOMMEND is "1", the same type as
 * ServerUpdatePO.serverSuggest.
 */
package com.ruoyi.game.enums;

/**
 * 描述 服务器推荐标识
 */
public enum ServerSuggestEnums {
    RECOMMEND("1", "推荐"),
    ;
    private String value;
    private String desc;

    private ServerSuggestEnums(String value, String desc) {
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
