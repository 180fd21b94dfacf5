package com.ruoyi.game.domain.vo;

/**
 * 国家身份识别系统接口返回数据
 */
public class AuthResponseDataVO {
}
