package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * 服务器导航列表
 *
 */
@Data
public class ServerGuideVO {

    /**
     * token
     */
    private String token;
    /**
     * 服务器信息
     */
    private ConductorSuitVO server;
    /**
     * 服务器系统时间(毫秒)
     */
    private long serverTimeMillis;
    /**
     * 用户唯一标识
     * 如果为""则不是超级用户，可以连接正式服
     */
    private String userSuperMark;
    /**
     * 阻止超出最大错误值上传
     */
    private Boolean forbidErrorUp;
    /**
     * 非空代表需要跳过该次导航，直接进入游戏
     */
    private Boolean extFlag;
    /**
     * 游戏服务器uid
     */
    private String uid;

}
