/*
 * Lombok data holder whose three string fields start as empty strings rather than null.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class OfficialGuestVO {
    private String qrCodeUrl = "";
    private String crowdNumber = "";
    private String officialAccountUrl = "";
}
