/*
 * Signs a parameter map with a shared key: keys in case-insensitive order, k=v pairs joined by &,
 * then the key, hashed to hex md5.
 */
package com.ruoyi.game.utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.DigestUtils;

public class LoginUtils {

    /**
     * 签名: 参数按key排序(忽略大小写)拼成 k=v&k=v, 末尾接 &密钥, 取md5
     */
    public static String calSign(Map<String, Object> map, String key) {
        List<Map.Entry<String, Object>> infoIds = new ArrayList<>(map.entrySet());
        infoIds.sort((o1, o2) -> (o1.getKey()).compareToIgnoreCase(o2.getKey()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> infoId : infoIds) {
            sb.append(infoId.getKey()).append("=")
                    .append(infoId.getValue()).append("&");
        }
        // Cutting the last & and then adding &key turns {b=2, A=1} with key k into A=1&b=2&k; an
        // empty map throws, because the end index becomes -1.
        String secretSort = sb.substring(0, sb.length() - 1) + "&" + key;
        return DigestUtils.md5DigestAsHex(secretSort.getBytes(StandardCharsets.UTF_8));
    }
}
