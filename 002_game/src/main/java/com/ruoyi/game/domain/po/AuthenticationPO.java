/*
 * Carries a real-name verification request with a name, an ID number, the registration account and
 * an ai value; validation rejects any of them when blank.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;
import org.hibernate.validator.constraints.NotBlank;

@Data
public class AuthenticationPO {
    /** 实名认证使用的ai */
    @NotBlank(message = "ai不能为空")
    private String ai;

    /** 真实姓名 */
    @NotBlank(message = "name不能为空")
    private String name;

    /** 身份证号码 */
    @NotBlank(message = "idNum不能为空")
    private String idNum;

    /** 注册账号 */
    @NotBlank(message = "userRegisterAccount不能为空")
    private String userRegisterAccount;
}
