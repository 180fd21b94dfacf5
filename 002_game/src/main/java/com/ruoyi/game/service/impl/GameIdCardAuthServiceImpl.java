/*
 * Calls three real-name and play-behavior HTTP endpoints, with URLs and credentials injected by
 * Spring from nppa properties, so the methods work only on the managed bean. The check and
 * behavior-report calls encrypt their JSON payload with AES-GCM under the hex-decoded secret key
 * and send it Base64-encoded as {"data":"..."}; the query call sends ai as a URL parameter. Every
 * call hashes the secret key, the sorted appId, bizId and timestamps pairs and the request content
 * with SHA-256, sends those values plus the sign as headers, and parses the JSON reply into
 * AuthResponseVO.
 */
package com.ruoyi.game.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.alibaba.nacos.shaded.com.google.common.collect.Maps;
import com.ruoyi.common.core.exception.ServiceException;
import com.ruoyi.game.domain.po.LogInoutPO;
import com.ruoyi.game.domain.vo.AuthResponseDataVO;
import com.ruoyi.game.domain.vo.AuthResponseVO;
import com.ruoyi.game.enums.UserBehaviorReportEnums;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 国家身份识别系统接口
 */
@Component
public class GameIdCardAuthServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(GameIdCardAuthServiceImpl.class);

    /**
     * Each endpoint has a built-in default that applies only when its nppa property is unset.
     */
    @Value("${nppa.checkUrl:https://api.wlc.nppa.gov.cn/idcard/authentication/check}") private String CHECK_URL;
    @Value("${nppa.queryUrl:http://api2.wlc.nppa.gov.cn/idcard/authentication/query}") private String QUERY_URL;
    @Value("${nppa.loginoutUrl:http://api2.wlc.nppa.gov.cn/behavior/collection/loginout}") private String LOGINOUT_URL;

    /**
     * These three have no default, so bean creation fails if one is missing; the secret key is
     * both hex-decoded as the AES key and prepended raw to every signature string, so it must be
     * 32, 48 or 64 hex characters.
     */
    @Value("${nppa.secretKey}") private String SECRET_KEY;
    @Value("${nppa.appId}") private String APP_ID;
    @Value("${nppa.bizId}") private String BIZ_ID;

    /**
     * 实名认证接口、实名认证结果查询接口、游戏内用户行为数据上报接口
     */
    public void authentication() {
        // 实名认证接口
        System.out.println("实名认证接口");
        System.out.println(doPostCheck("100000000000000001", "某一一","110000190101010001"));
        //实名认证结果查询接口
        System.out.println("实名认证结果查询接口");
        System.out.println(doGetQuery("100000000000000001"));
        //游戏内用户行为数据上报接口
        System.out.println("实名认证接口");
        LogInoutPO logInoutPO = new LogInoutPO();
        logInoutPO.setNo(1)
                .setSi("1fffbl6st3fbp199i8zh5ggcp84fgo3rj7pn1y")
                .setBt(UserBehaviorReportEnums.GO_ONLINE.getValue())
                .setOt(System.currentTimeMillis() / 1000)
                .setCt(LogInoutPO.ReportType.CERTIFIED_USER.getValue())
                .setDi("1fffbl6st3fbp199i8zh5ggcp84fgo3rj7pn1y")
                .setPi("1fffbl6st3fbp199i8zh5ggcp84fgo3rj7pn1y");
        // doPostLoginout takes a batch, so the single sample record is wrapped in a one-element
        // list.
        System.out.println(doPostLoginout(Lists.newArrayList(logInoutPO)));

    }

    /**
     * 实名认证接口
     * @param ai
     * @param name
     * @param idNum
     * @return
     */
    public AuthResponseVO<AuthResponseDataVO> doPostCheck(final String ai, final String name, final String idNum) {
        // One timestamp feeds createSignMap, whose single map supplies both the signed pairs and
        // the timestamps header, so the two always agree.
        long nowTime = System.currentTimeMillis();

        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("ai", ai);
        paramMap.put("name", name);
        paramMap.put("idNum", idNum);

        String content = JSONObject.toJSONString(paramMap);
        byte[] keyBytes = hexStringToByte(SECRET_KEY);
        // An empty secret key decodes to null and SecretKeySpec then throws
        // IllegalArgumentException, which aesGcmEncrypt does not catch; a fresh IV per call makes
        // ciphertext and sign differ every request.
        String encryptStr = aesGcmEncrypt(content, keyBytes);

        Map<String, String> signMap = createSignMap(nowTime);
        String sign;
        try {
            // The string signed here must match the body sent below character for character;
            // changing one without the other makes the signature disagree.
            sign = generateCheckSignature(signMap, "{\"data\":\"" + encryptStr + "\"}");
        } catch (NoSuchAlgorithmException e) {
            throw new ServiceException("防沉迷doPostCheck签名异常:{}" + e);
        }

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("appId", signMap.get("appId"));
        headers.add("bizId", signMap.get("bizId"));
        headers.add("timestamps", signMap.get("timestamps"));
        headers.add("sign", sign);

        HttpEntity<String> request = new HttpEntity<>("{\"data\":\"" + encryptStr + "\"}", headers);
        // A new default RestTemplate per call; its default error handler throws on 4xx and 5xx
        // replies, so only successful bodies reach the parse.
        RestTemplate restTemplate = new RestTemplate();
        ResponseEntity<String> response = restTemplate.postForEntity(CHECK_URL, request, String.class);

        // The anonymous TypeReference keeps the generic argument at runtime, so data is bound to
        // AuthResponseDataVO instead of a plain JSONObject.
        return JSONObject.parseObject(response.getBody(), new TypeReference<AuthResponseVO<AuthResponseDataVO>>() {
        });
    }

    /**
     * 实名认证结果查询接口
     * @param ai
     * @return
     */
    public AuthResponseVO<AuthResponseDataVO> doGetQuery(final String ai) {
        long nowTime = System.currentTimeMillis();

        String params = "ai=" + ai;

        Map<String, String> signMap = createSignMap(nowTime);
        String sign = null;
        try {
            // Unlike the POST signatures, the parameter follows the key as name plus value: for ai
            // 42 the hashed text is key, "ai42", then "appId", APP_ID, "bizId", BIZ_ID,
            // "timestamps" and the time.
            sign = generateQuerySignature(signMap, "ai" + ai);
        } catch (NoSuchAlgorithmException e) {
            throw new ServiceException("防沉迷doGetQuery签名异常:{}" + e);
        }

        HttpHeaders headers = new HttpHeaders();
        headers.add("appId", signMap.get("appId"));
        headers.add("bizId", signMap.get("bizId"));
        headers.add("timestamps", signMap.get("timestamps"));
        headers.add("sign", sign);

        HttpEntity<String> entity = new HttpEntity<>(headers);
        RestTemplate restTemplate = new RestTemplate();
        ResponseEntity<String> response = restTemplate.exchange(
                QUERY_URL + "?" + params, HttpMethod.GET, entity, String.class);

        return JSONObject.parseObject(response.getBody(), new TypeReference<AuthResponseVO<AuthResponseDataVO>>() {
        });
    }

    /**
     * 游戏内用户行为数据上报接口
     * @param logInoutPOList
     * @return
     */
    public AuthResponseVO<String> doPostLoginout(List<LogInoutPO> logInoutPOList) {
        long nowTime = System.currentTimeMillis();

        Map<String, Object> paramMap = Maps.newHashMap();
        // The records travel under the collections key inside the encrypted JSON; an empty list is
        // still sent, as an empty array.
        paramMap.put("collections", logInoutPOList);

        String content = JSONObject.toJSONString(paramMap);
        byte[] keyBytes = hexStringToByte(SECRET_KEY);
        String encryptStr = aesGcmEncrypt(content, keyBytes);

        Map<String, String> signMap = createSignMap(nowTime);
        String sign;
        try {
            // Same layout as the check signature: key, sorted header pairs, then the exact wrapped
            // body.
            sign = generateLoginoutSignature(signMap, "{\"data\":\"" + encryptStr + "\"}");
        } catch (NoSuchAlgorithmException e) {
            throw new ServiceException("防沉迷loginoutDOList签名异常:{}" + e);
        }

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("appId", signMap.get("appId"));
        headers.add("bizId", signMap.get("bizId"));
        headers.add("timestamps", signMap.get("timestamps"));
        headers.add("sign", sign);

        HttpEntity<String> request = new HttpEntity<>("{\"data\":\"" + encryptStr + "\"}", headers);
        RestTemplate restTemplate = new RestTemplate();
        ResponseEntity<String> response = restTemplate.postForEntity(LOGINOUT_URL, request, String.class);

        return JSONObject.parseObject(response.getBody(), new TypeReference<AuthResponseVO<String>>() {
        });
    }

    /**
     * 实名认证接口-签名
     * @param signMap
     * @param content
     * @return
     * @throws NoSuchAlgorithmException
     */
    private String generateCheckSignature(final Map<String, String> signMap, final String content) throws NoSuchAlgorithmException {
        // Example with key K, appId A, bizId B, time 1000 and body X: the hashed text is K +
        // "appIdA" + "bizIdB" + "timestamps1000" + X, pairs in the TreeMap's sorted key order.
        StringBuilder sb = new StringBuilder();

        sb.append(SECRET_KEY);

        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            sb.append(entry.getKey()).append(entry.getValue());
        }
        sb.append(content);

        return sign(sb.toString());
    }

    /**
     * 实名认证结果查询接口-签名
     * @param signMap
     * @param content
     * @return
     * @throws NoSuchAlgorithmException
     */
    private String generateQuerySignature(final Map<String, String> signMap, final String content) throws NoSuchAlgorithmException {
        // Content goes before the header pairs here, the reverse of the two POST signatures, so
        // the builders are not interchangeable.
        StringBuilder sb = new StringBuilder();

        sb.append(SECRET_KEY);
        sb.append(content);

        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            sb.append(entry.getKey()).append(entry.getValue());
        }

        return sign(sb.toString());
    }

    /**
     * 游戏内用户行为数据上报接口-签名
     * @param signMap
     * @param content
     * @return
     * @throws NoSuchAlgorithmException
     */
    private String generateLoginoutSignature(final Map<String, String> signMap, final String content) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();

        sb.append(SECRET_KEY);

        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            sb.append(entry.getKey()).append(entry.getValue());
        }
        sb.append(content);

        return sign(sb.toString());
    }

    private Map<String, String> createSignMap(final long nowTime) {
        // TreeMap orders keys by string comparison, giving appId, bizId, timestamps; the signature
        // loops rely on that fixed order, which a HashMap would not guarantee.
        Map<String, String> signMap = new TreeMap<>();
        signMap.put("appId", APP_ID);
        signMap.put("bizId", BIZ_ID);
        signMap.put("timestamps", String.valueOf(nowTime));
        return signMap;
    }

    private String sign(final String toBeSignStr) throws NoSuchAlgorithmException {
        // Every Java platform must support SHA-256, so the declared exception is not expected; the
        // 32-byte digest becomes 64 lowercase hex characters.
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(toBeSignStr.getBytes(StandardCharsets.UTF_8));

        return byteToHexString(messageDigest.digest());
    }

    /**
     * AES加密
     */
    private static String aesGcmEncrypt(String content, byte[] key) {

        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKeySpec skey = new SecretKeySpec(key, "AES");
            // No IV is supplied, so the provider generates a random one; a key not of 16, 24 or 32
            // bytes fails here with InvalidKeyException, rethrown as ServiceException.
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            byte[] ivb = cipher.getIV();
            byte[] encodedByteArray = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // Output is IV, then ciphertext with the GCM tag appended: a 12-byte IV, 20 bytes of
            // JSON and a 16-byte tag make 48 bytes, or 64 Base64 characters.
            byte[] message = new byte[ivb.length + encodedByteArray.length];
            System.arraycopy(ivb, 0, message, 0, ivb.length);
            System.arraycopy(encodedByteArray, 0, message, ivb.length, encodedByteArray.length);
            return Base64.getEncoder().encodeToString(message);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException |
                 BadPaddingException e) {
            throw new ServiceException("防沉迷AES加密异常:" + e);
        }
    }

    /**
     * AES解密
     */
    private static String aesGcmDecrypt(String content, byte[] key) {
        try {
            Cipher decryptCipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKeySpec skey = new SecretKeySpec(key, "AES");
            byte[] encodedArrayWithIv = Base64.getDecoder().decode(content);
            // Reads the first 12 bytes as the IV with a 128-bit tag; input under 12 bytes throws
            // IllegalArgumentException, which the catch does not cover.
            final GCMParameterSpec decryptSpec = new GCMParameterSpec(128, encodedArrayWithIv, 0, 12);
            decryptCipher.init(Cipher.DECRYPT_MODE, skey, decryptSpec);
            byte[] decrypted = decryptCipher.doFinal(encodedArrayWithIv, 12, encodedArrayWithIv.length - 12);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException |
                 BadPaddingException | InvalidAlgorithmParameterException e) {
        }

        // Reached after any caught failure, including a tag mismatch, so callers get null rather
        // than an exception.
        return null;
    }

    private static byte[] hexStringToByte(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // High nibble shifted left by four, OR the low nibble: "1F" gives 1 << 4 | 15 = 31; an
            // odd trailing character is dropped by the halved length.
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    private static byte charToByte(char c) {
        // A character outside 0-9 and A-F gives -1, which corrupts the byte without error, so
        // input must be strictly hex.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    private static String byteToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 255 turns the signed byte into 0 to 255, so -1 becomes 255 and prints
            // as "ff".
            int hex = b & 255;
            String hexStr = Integer.toHexString(hex);
            // toHexString drops leading zeros, so one digit is padded: byte 10 gives "a", written
            // as "0a", keeping every byte two characters.
            if (hexStr.length() == 1) {
                hexStr = '0' + hexStr;
            }
            sb.append(hexStr);
        }
        return sb.toString();
    }
}
