/*
 * Carries one client switch: its type, its state string, and two nullable Boolean flags.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class ClientSwitchVO {
    /**
     * 是否屏蔽错误上报
     */
    private Boolean forbidErrorUp;

    /**
     *开关类型标识
     */
    private Boolean extFlag;

    /**
     *开关类型
     */
    private String switchType;

    /**
     *开关状态，0：关，1：开
     */
    private String switchState;
}
