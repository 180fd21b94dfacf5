package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * 登录态接口返回信息
 */
@Data
public class ServerLoginStatusVO {

    /**
     * 状态码
     */
    private Integer state;
    /**
     * 消息
     */
    private String msg;
    /**
     * 数据(ServerLoginStatusDataVO)
     */
    private Object data;
}
