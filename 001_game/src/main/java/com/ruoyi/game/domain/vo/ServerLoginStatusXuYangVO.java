package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * 区服登陆返回值信息
 */
@Data
public class ServerLoginStatusXuYangVO {

    /**
     * 状态码
     */
    private String code;
    /**
     * 消息
     */
    private String msg;
    /**
     * 渠道名
     */
    private String app_channel;
    /**
     * 账号id
     */
    private String accountid;
    /**
     * 角色名
     */
    private String c_username;
    /**
     * 调试标识
     */
    private Boolean debug;
}
