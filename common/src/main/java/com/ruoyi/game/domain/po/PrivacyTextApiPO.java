package com.ruoyi.game.domain.po;

/**
 * 隐私协议接口请求参数(按表单字段发送)
 */
public class PrivacyTextApiPO {
}
