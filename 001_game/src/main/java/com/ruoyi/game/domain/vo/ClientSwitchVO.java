/*
 * Client switch settings: three Boolean flags plus switch type, state and version name, with
 * accessors generated by Lombok.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class ClientSwitchVO {
    private Boolean forbidErrorUp;
    private Boolean extFlag;
    private Boolean isHot;

    private String switchType;
    private String switchState;
    private String versionName;
}
