/*
 * Response data that bundles a token, server details, the server clock in milliseconds, user
 * identity and marks, and client flags, with accessors generated by Lombok @Data.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class AlipayServerGuideVO {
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
    private Boolean reviewVersion;
    private Integer serverVersion;
}
