/*
 * Generates random strings of a given length from 62 letters and digits using one shared
 * SecureRandom, then removes duplicates through a set, so the result may hold fewer than
 * exchangeNumber strings.
 */
package com.ruoyi.game.utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RandomCodeUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 实现生成随机字符串
     * @param stringLength   :生成字符串的长度
     * @param exchangeNumber:生成字符串的个数
     * @return 去重后的随机字符串列表
     */
    public static List<String> getRandomString(int stringLength, int exchangeNumber){
        Set<String> setList = new HashSet<>();
        //候选字符
        String chars = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int j = 0; j < exchangeNumber;j++){
            StringBuffer stringBuffer = new StringBuffer();
            for(int i = 0; i < stringLength; i++){
                // 随机从 62 个字符中找 index
                int index = RANDOM.nextInt(chars.length());
                stringBuffer.append(chars.charAt(index));
            }
            // A repeated string is dropped here rather than regenerated, so the count is not
            // topped up.
            setList.add(stringBuffer.toString());
        }
        // List order follows the HashSet, not generation order; a zero or negative count yields an
        // empty list.
        return new ArrayList<>(setList);
    }
}
