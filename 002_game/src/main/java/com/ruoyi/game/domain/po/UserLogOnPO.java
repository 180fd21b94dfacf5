/*
 * Holds a player's token along with the account and password given at registration, in a Lombok
 * bean.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;

@Data
public class UserLogOnPO {
    /**
     *token 玩家唯一识别
     */
    private String clientToken;
    /**
     * 注册账号
     */
    private String userRegisterAccount;
    /**
     * 注册密码
     */
    private String userRegisterPassword;
}
