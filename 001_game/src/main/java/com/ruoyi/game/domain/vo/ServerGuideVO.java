/*
 * Carries what a client receives when entering a server: token, chosen server details, server
 * clock in milliseconds, user flags, and version and channel.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class ServerGuideVO {
    private String token;
    private ConductorSuitVO server;
    private long serverTimeMillis;
    private String userSuperMark;
    private String uid;
    private Boolean userNewMark;
    private Boolean forbidErrorUp;
    private Boolean extFlag;
    private Boolean isHot;
    private String fileVersionName;
    private Integer serverVersion;
    private String appChannel;
}
