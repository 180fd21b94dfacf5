/*
 * Plain data holder for a login-status check result; Lombok @Data generates getters, setters,
 * equals, hashCode and toString for these snake_case fields.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class ServerLoginStatusDataVO {

    private String uid;
    private String is_phone_bind;
    private String is_idcard_bind;
    private String is_adult;
    private String vip_level;
    private String is_youke;
    private String is_bind_alias;
    private String birth;
    private Integer age;
    private String unique_realname_id;

}
