/*
 * Holds login-status request fields as plain strings, with Lombok @Data generating the accessors.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;

@Data
public class LoginStatusApiPO {

    private String clientid;

    private String pid;

    private String game_id;

    private String pst;

    private String time;

    private String c_game_id;

    private String sign;
}
