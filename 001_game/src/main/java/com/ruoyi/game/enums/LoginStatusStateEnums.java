/*
 * Maps string result codes of a login-status check to Chinese descriptions, grouped by range: "1"
 * is success, 1xx covers request problems, 2xx login-state problems, and 4xx and 5xx platform-side
 * failures.
 */
package com.ruoyi.game.enums;

public enum LoginStatusStateEnums {

    SUCCESS("1", "验证成功"),

    MISSING_PARAMETER("101", "请求参数不全,请检查game_id,sign,pst,time字段是否缺失"),
    OVERTIME("102", "超时,请检查time字段是否为氮气请求接口的时间戳"),
    UNREGISTERED("103", "游戏未登记,请联系平台技术"),
    SIGN_VERIFICATION_FAILED("104", "sign校验失败"),
    REQUEST_ERROR("105", "请求方式错误,请确认为POST方式请求"),

    PST_EXPIRED("201", "登录态pst已失效"),
    USER_NOT_PRESENT("202", "用户不存在"),
    ACCOUNT_BAN("203", "账号已被封禁"),
    PASSWORD_UPDATE("204", "密码已修改,登录态失效"),

    SYSTEM_ABNORMALITY("401", "系统异常,请联系平台技术"),
    PS_VERIFICATION_FAILED("501", "登录态ps验证失败,请联系平台技术");

    private String value;
    private String desc;


    private LoginStatusStateEnums(String value, String desc) {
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
     * Scans every constant in declaration order and compares codes with equals, so a null argument
     * never matches. For example "104" returns the sign-check failure text, while "999" or null
     * returns the empty string rather than null.
     */
    public static String getDescByValue(String value) {
        LoginStatusStateEnums[] values = LoginStatusStateEnums.values();
        for (LoginStatusStateEnums item : values) {
            if (item.getValue().equals(value)) {
                return item.getDesc();
            }
        }
        return "";
    }

}
