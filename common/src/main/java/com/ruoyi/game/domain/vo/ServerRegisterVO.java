package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * 区服人数vo
 */
@Data
public class ServerRegisterVO {

    /**
     * 服务器Id
     */
    private String serverId;
    /**
     * 注册人数
     */
    private Integer registerNumber;
}
