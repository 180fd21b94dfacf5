/*
 * Carries one game notice: title, content, a type label, and a format sign.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

/**
 * Fields are public, so they can be read directly as well as through the Lombok accessors.
 */
@Data
public class GameNoticeVO {
    /**
     * 公告标题
     */
    public String noticeTitle;
    /**
     * 1：html、2：markdown
     */
    public String formatSign;
    /**
     * 公告内容
     */
    public String noticeContent;
    /**
     * 公告类型标签
     */
    public String noticeLabel;
}
