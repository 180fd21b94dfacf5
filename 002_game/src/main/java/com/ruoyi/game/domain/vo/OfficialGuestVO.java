/*
 * Carries a single QR code URL string.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * Lombok supplies the getter and setter.
 */
@Data
public class OfficialGuestVO {
    private String qrCodeUrl;
}
