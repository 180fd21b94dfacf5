package com.ruoyi.game.domain.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

/**
 * 微信登录凭证校验返回
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class WXLoginVO {

    // 错误码, 0或空为成功
    private Integer errcode;

    // 用户唯一标识
    private String openid;
}
