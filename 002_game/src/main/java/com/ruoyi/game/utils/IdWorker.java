/*
 * Builds random strings from a 62-character alphabet of digits and letters, drawing each character
 * separately from one shared SecureRandom.
 */
package com.ruoyi.game.utils;

import java.security.SecureRandom;

public class IdWorker {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String CHARS = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 生成指定长度的随机字符串
     * @param length 长度
     * @return 随机字符串
     */
    public static String createPrefix(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // The bound is the alphabet length, so each index 0 to 61 is equally likely; a zero or
            // negative length gives an empty string.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
