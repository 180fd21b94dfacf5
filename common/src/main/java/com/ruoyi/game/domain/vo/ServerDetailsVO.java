/*
 * Lombok data holder describing one server, its zone, address and state.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class ServerDetailsVO {
    private String serverId;
    private String name;
    /**
     * Primitive long defaults to 0, while the boxed Integer and Boolean fields below default to
     * null.
     */
    private long openTime;
    private String zoneId;
    private String zoneName;
    private String serverIp;
    private Integer serverPort;
    private Integer zoneOrder;
    private Integer serverRunState;
    private Boolean newServerMark;
}
