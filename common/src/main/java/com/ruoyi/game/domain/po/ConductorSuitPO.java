/*
 * Carries pid, gid, uid and serverVersion as one set of lookup conditions.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;

/**
 * 导量服查询条件
 */
@Data
public class ConductorSuitPO {

    private String pid;

    private String gid;

    private String uid;

    private String serverVersion;
}
