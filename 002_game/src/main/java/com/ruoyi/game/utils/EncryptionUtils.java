/*
 * Builds request signatures from parameter maps and verifies RSA-signed parameter sets. The two
 * signing methods sort entries by key ignoring case and join them as key=value pairs with
 * ampersands. One takes the MD5 of that text plus a shared secret; the other takes an HMAC-SHA256
 * keyed with the secret, with timestamp and nonce appended last. Verification uses the embedded
 * public key: it hashes the concatenated non-blank values with SHA-1 and compares the hex text
 * with the RSA-decrypted signature.
 */
package com.ruoyi.game.utils;

import com.ruoyi.common.core.utils.StringUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.DigestUtils;

public class EncryptionUtils {
    private static final Logger log = LoggerFactory.getLogger(EncryptionUtils.class);
    /**
     * Base64 text of an X.509 RSA public key; the embedded newlines are why validate decodes it
     * with the MIME decoder, which skips them where the basic decoder would reject them.
     */
    private static String rechargePstKey37 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5YiTeiLwm0k00AJ+8j0G\n" +
            "IHDr/QnE2hYa097Wips/lvb2Jlfl+Jnty+JvXjv+PhBAfW7WAmfnqbLOsdp4+2b1\n" +
            "QcY+9e3wKPo5cRtx3rl5dznjBqAfmAbMzMFmFM0NLXg/csWbtrnxpxsr0J1wfRic\n" +
            "rT4JL+mFfYAs4mOWrlNovYN1TtI2l/CzFKNA4GwFRAwNxdJjXDfmQD6JkMJVuOZ7\n" +
            "o3eeFDhvomWbNDCJO+alfU2OMzfMbjANrWukAtSlFoFTfJ7LUu6BDgejsuupYWsr\n" +
            "GjldF1PR5H8DnRI5MsoKLNM+pWzCdn3Y/XHHAC5sHCi7Fj/NUihXmeQtKddie+Sw\n" +
            "OQIDAQAB";

    /**
     * Keys sort case-insensitively, so {b=2, A=1} with secret k signs the text A=1&b=2&k, returned
     * as 32 lowercase hex characters of MD5; the secret is appended bare, and a null value appears
     * as the text null.
     */
    public static String calSign(Map<String, Object> map, String secretKey) {
        String fieldSort = "";
        String secretSort = "";
        List<Map.Entry<String, Object>> infoIds = new ArrayList<>(map.entrySet());
        infoIds.sort((o1, o2) -> (o1.getKey()).compareToIgnoreCase(o2.getKey()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> infoId : infoIds) {
            sb.append(infoId.getKey()).append("=")
                    .append(infoId.getValue()).append("&");
        }
        // Drops the trailing ampersand left by the loop.
        fieldSort = sb.substring(0, sb.length() - 1);
        secretSort = fieldSort + "&" + secretKey;
        String md5Key = DigestUtils.md5DigestAsHex(secretSort.getBytes(StandardCharsets.UTF_8));
        return md5Key;
    }

    /**
     * Timestamp and nonce are removed from the caller's map so they go at the end in fixed order
     * rather than in sorted position; {b=2, a=1, timestamp=9, nonce=x} signs
     * a=1&b=2&timestamp=9&nonce=x, and an absent one is signed as the text null.
     */
    public static String baoLiangHmacsha256(Map<String, Object> map, String key) {
        Object timestamp = map.get("timestamp");
        Object nonce = map.get("nonce");
        map.remove("timestamp");
        map.remove("nonce");
        String fieldSort = "";
        String secretSort = "";
        List<Map.Entry<String, Object>> infoIds = new ArrayList<>(map.entrySet());
        infoIds.sort((o1, o2) -> (o1.getKey()).compareToIgnoreCase(o2.getKey()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String,  Object> infoId : infoIds) {
            sb.append(infoId.getKey()).append("=")
                    .append(infoId.getValue()).append("&");
        }
        fieldSort = sb.substring(0, sb.length() - 1);
        fieldSort = fieldSort+ "&timestamp=" + timestamp + "&nonce=" + nonce;
        // The UTF-8 bytes of the key string are the HMAC key itself.
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "HmacSHA256");
        Mac mac = null;
        try {
            mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        byte[] digest = mac.doFinal(fieldSort.getBytes(Charset.forName("UTF-8")));
        return byte2HexStr(digest);
    }

    /**
     * Lowercase hex, two characters per byte; a null array gives null rather than throwing.
     */
    public static String byte2HexStr(byte[] array) {
        return array != null ? new String(Hex.encodeHex(array)) : null;
    }

    /**
        * 校验签名
        * 密钥不可用 RuntimeException
        * 缺少签名参数[sign] RuntimeException
    * @return true: 签名校验成功；false: 签名校验失败
        */
  public static boolean validate(Map<String, String> params) {
        String key = rechargePstKey37;
        PublicKey publicKey = null;
        try {
                X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(Base64.getMimeDecoder().decode(key));
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                publicKey = keyFactory.generatePublic(bobPubKeySpec);
            } catch (Exception e) {
                // 密钥不可用
                log.error("密钥不可用", e);
                throw new RuntimeException(e);
            }

            // Removing sign changes the caller's map and keeps the signature out of the signed
            // content; a missing or blank signature ends with an exception, not false.
            String sign = params.remove("sign");
                if (StringUtils.isBlank(sign)) {
                        throw new RuntimeException("缺少签名参数[sign]");
                    }

                String serialize = getSortParam(params);
                // 摘要
                byte[] sha1 = org.apache.commons.codec.digest.DigestUtils.sha1(serialize);
                String encodeHex = Hex.encodeHexString(sha1);
                // 签名
                byte[] decodedBytes = Base64.getDecoder().decode(sign);
                // The signer is expected to have encrypted the hex digest text, so decrypting with
                // the public key should yield the 40 ASCII bytes of encodeHex.
                byte[] decrypt = decryptRsa(decodedBytes, publicKey);

                // False is returned only when decryption succeeds with different bytes; bad Base64
                // or padding failures throw instead.
                return Arrays.equals(encodeHex.getBytes(), decrypt);
            }

    /**
     * Every JCE failure is logged and rethrown wrapped in a RuntimeException, so callers see one
     * unchecked type; the last catch covers lookup failures from getInstance.
     */
    static byte[] decryptRsa(byte[] cipherText, PublicKey publicKey) {
        try {
                Cipher cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.DECRYPT_MODE, publicKey);
                return cipher.doFinal(cipherText);
            } catch (InvalidKeyException e) {
                // 密钥不可用
                log.error("密钥不可用", e);
                throw new RuntimeException(e);
            } catch (BadPaddingException e) {
                // 错误的填充模式
                log.error("错误的填充模式", e);
                throw new RuntimeException(e);
            } catch (IllegalBlockSizeException e) {
                // 非法的密文长度
                log.error("非法的密文长度", e);
                throw new RuntimeException(e);
            } catch (Exception e) {
                // 不存在填充模式 或 不存在RSA加密算法
                log.error("不存在填充模式 或 不存在RSA加密算法", e);
                throw new RuntimeException(e);
            }
          }

    /**
     * Keys sort in case-sensitive natural order, unlike the signing methods, and only values are
     * joined with no separator; blank values are skipped, so {b=2, a=1, c=""} gives 12.
     */
    static String getSortParam(Map<String, String> params) {
        String result = "";
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for (String key : keys) {
                String s = params.get(key);
                if (!StringUtils.isBlank(s)) {
                        result += s;
                    }
            }

        return result;
    }
}
