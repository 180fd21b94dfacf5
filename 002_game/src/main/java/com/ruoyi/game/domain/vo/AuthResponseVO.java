package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * 国家身份识别系统接口返回信息
 */
@Data
public class AuthResponseVO<T> {

    /**
     * 错误码, 0为成功
     */
    private Integer errcode;
    /**
     * 错误信息
     */
    private String errmsg;
    /**
     * 数据
     */
    private T data;
}
