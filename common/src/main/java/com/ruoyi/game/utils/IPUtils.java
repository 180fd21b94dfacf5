/*
 * Picks a request's client address from proxy headers before falling back to the socket peer.
 */
package com.ruoyi.game.utils;

import javax.servlet.http.HttpServletRequest;

public class IPUtils {

    /**
     * 获取客户端IP: 先取代理头 X-Forwarded-For 的第一个地址, 再取 X-Real-IP, 都没有则取连接地址
     */
    public static String getIpAddr(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (ip != null && !ip.isEmpty()) {
            return ip.split(",")[0].trim();
        }
        ip = request.getHeader("X-Real-IP");
        if (ip != null && !ip.isEmpty()) {
            return ip;
        }
        return request.getRemoteAddr();
    }
}
