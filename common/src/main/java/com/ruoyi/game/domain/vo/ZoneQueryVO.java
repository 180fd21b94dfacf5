/*
 * Zone-query answer: the caller's pid, gid, account and server version, with the list of zones.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

import java.util.List;

/**
 * 大区列表返回信息
 */
@Data
public class ZoneQueryVO {

    private String pid;

    private String gid;

    private String account;

    private String serverVersion;
    /**
     * 大区列表
     */
    private List<ZoneDetailsVO> zones;
}
