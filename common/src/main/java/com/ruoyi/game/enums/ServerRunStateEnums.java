/*
 * Run states as int codes with labels. The codes skip 2, so read getValue, not ordinal():
 * PREPARATION has ordinal 3 but value 4.
 */
package com.ruoyi.game.enums;

/**
 * 描述 服务器运行状况 (0 维护 1 流畅 2 爆满 3 期待 4 准备开服)
 */
public enum ServerRunStateEnums {
    MAINTENANCE(0, "维护"),
    FLUENCY(1, "流畅"),
    EXPECT(3, "期待"),
    PREPARATION(4, "准备开服"),
    ;
    private int value;
    private String desc;

    private ServerRunStateEnums(int value, String desc) {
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
