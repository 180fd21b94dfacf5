/*
 * Holds client request fields, with accessors generated by Lombok; when validation runs, it
 * rejects a null or blank serverVersion, clientId, pid or game_id.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;
import org.hibernate.validator.constraints.NotBlank;

@Data
public class ServerGuidePO {
    private String testUid;

    @NotBlank(message = "服务器版本不能为空")
    private String serverVersion;

    @NotBlank(message = "设备标识不能为空")
    private String clientId;

    @NotBlank(message = "pid不能为空")
    private String pid;

    @NotBlank(message = "gid不能为空")
    private String game_id;

    private String pst;
    /**
     * This is a primitive, so an absent value defaults to zero rather than null.
     */
    private int time;

    private String c_game_id;

    private String clientVersion;

    private String imei;
    private String os;

}
