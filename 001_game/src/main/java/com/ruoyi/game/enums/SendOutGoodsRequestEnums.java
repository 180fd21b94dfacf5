/*
 * Result codes for a goods-delivery request, each a string code with a description; getDescByValue
 * turns a code received as text into its description by scanning every constant in declaration
 * order.
 */
package com.ruoyi.game.enums;

/**
 *@Description：发货请求结果
 **/
public enum SendOutGoodsRequestEnums {
    /**
     * <pre>
     * 1 发货成功
     * -1 发货失败
     * -2 用户不存在
     * -3 IP 限制
     * -4 md5 校验错误
     * -5 角色不存在
     * -6 time时间已过期 时间差在前后15分钟内
     * -7 游戏服务器繁忙
     * -8 参数错误
     * -9 游戏服不存在
     * -10 充值失败
     * -99 此订单已存在,请勿重复提交
     * </pre>
     */
    SUCCESS("1","发货成功"),          //正常
    ERROR("-1","发货失败"),          //错误
    USER_ABSENT("-2","用户不存在"),
    IP_LIMITATION("-3","IP 限制"),
    MD5_CHECK_ERROR("-4","md5 校验错误"),
    ROLE_ABSENT("-5","角色不存在"),
    TIME_EXPIRE("-6","time时间已过期 时间差在前后15分钟内"),
    SERVER_BUSY("-7","游戏服务器繁忙"),
    PARAMETER_ERROR("-8","参数错误"),
    SERVER_ABSENT("-9","游戏服不存在"),
    RECHARGE_ERROR("-10","充值失败"),
    /**
     * Codes are compared as exact strings, so "-99" matches but "-099" or " -99" does not.
     */
    ORDER_EXIST("-99","此订单已存在,请勿重复提交");
    private String value;
    private String desc;
    private SendOutGoodsRequestEnums(String value, String desc) {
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
        SendOutGoodsRequestEnums[] values = SendOutGoodsRequestEnums.values();
        for (SendOutGoodsRequestEnums item : values) {
            if (item.getValue().equals(value)) {
                return item.getDesc();
            }
        }
        // A code outside this list, or null, returns an empty string rather than throwing.
        return "";
    }
}
