/*
 * Privacy text request parameters; validation rejects a blank appid.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;
import org.hibernate.validator.constraints.NotBlank;

@Data
public class PrivacyTextPO {

    @NotBlank(message = "渠道标识appid不能为空")
    private String appid;
    /**
     * This is a primitive int, so an omitted value defaults to zero.
     */
    private int game_id;
    private String pure_text;

}
