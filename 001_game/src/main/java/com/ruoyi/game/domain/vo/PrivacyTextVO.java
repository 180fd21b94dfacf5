/*
 * Lombok data holder for a code, a message and three text fields, whose snake_case names carry
 * into generated accessors.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class PrivacyTextVO {
    private String code;
    private String msg;
    private String reg_agreement;
    private String pri_agreement;
    private String age_appropriate_prompt;
}
