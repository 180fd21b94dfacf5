/*
 * Body of /server/serverVersion: the channel pid and game gid pair whose version is looked up.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;

/**
 * 配置版本查询参数
 */
@Data
public class ServerVersionPO {

    private String pid;

    private String gid;
}
