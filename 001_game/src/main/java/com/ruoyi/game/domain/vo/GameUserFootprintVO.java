/*
 * Lombok data holder pairing a server and an account with a JSON text string.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class GameUserFootprintVO {
    private String serverId;
    private String userAccount;
    private String footprintJson;
}
