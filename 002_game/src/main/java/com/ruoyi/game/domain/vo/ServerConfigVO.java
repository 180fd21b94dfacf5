package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * 服务器接口配置
 */
@Data
public class ServerConfigVO {

    // 服务器IP
    private String serverIp;

    // 服务器端口
    private String serverPort;
}
