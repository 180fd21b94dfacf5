/*
 * Carries three agreement and prompt texts as plain strings.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * Lombok keeps the snake_case names in accessors, e.g. getReg_agreement.
 */
@Data
public class PrivacyTextVO {

    /**
     * 用户协议
     */
    private String reg_agreement;

    /**
     * 隐私协议
     */
    private String pri_agreement;

    /**
     * 适龄提示
     */
    private String age_appropriate_prompt;
}
