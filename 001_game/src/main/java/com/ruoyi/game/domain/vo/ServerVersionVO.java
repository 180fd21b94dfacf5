package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * 区服版本信息
 */
@Data
public class ServerVersionVO {

    /**
     * 区服ID
     */
    private String serverId;
    /**
     * 大版本号
     */
    private String serverVersion;
}
