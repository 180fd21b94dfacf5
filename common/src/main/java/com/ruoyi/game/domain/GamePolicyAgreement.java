package com.ruoyi.game.domain;

import lombok.Data;

/**
 * 游戏政策协议
 */
@Data
public class GamePolicyAgreement {

    /**
     * 注册协议
     */
    private String regAgreement;
    /**
     * 隐私协议
     */
    private String priAgreement;
    /**
     * 适龄提示
     */
    private String ageAppropriatePrompt;
}
