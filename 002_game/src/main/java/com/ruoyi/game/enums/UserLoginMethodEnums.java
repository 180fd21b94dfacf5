/*
 * Holds the ways the game server looks up a player; only lookup by account, value 1, is named as a
 * constant.
 */
package com.ruoyi.game.enums;

/**
 * 描述 游戏服查询玩家的方式
 */
public enum UserLoginMethodEnums {
    ACCOUNT(1, "账号"),
    ;
    private int value;
    private String desc;

    private UserLoginMethodEnums(int value, String desc) {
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
