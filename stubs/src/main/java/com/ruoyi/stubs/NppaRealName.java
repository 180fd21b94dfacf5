// Stand-in for the national real-name system (NPPA, outside the program) that 002's
// GameIdCardAuthServiceImpl asks: the check POST .../idcard/authentication/check, the result query
// GET .../idcard/authentication/query?ai= and the behaviour report POST .../behavior/collection/loginout;
// the two POSTs carry the body {"data": base64(iv + AES-GCM ciphertext)}.
// All carry the headers appId, bizId, timestamps and sign (SHA-256 hex over the secret and the parts).
package com.ruoyi.stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NppaRealName
{
    /** errcode of a request whose sign does not match */
    public static final int SIGN_ERROR = 1001;
    /** errcode of a body that does not decrypt with the secret */
    public static final int BODY_ERROR = 1002;
    /** errcode of a query for an ai it does not know */
    public static final int AI_UNKNOWN = 2001;
    /** errcode of a check whose name does not go with the idNum */
    public static final int IDENTITY_UNKNOWN = 2002;

    /**
     * Starts the system on 127.0.0.1:port (0 picks a free port).
     *
     * @param secretKey the shared secret as hex (sign input as is, AES key once decoded)
     * @param ais the ai values the result query knows; a passed check adds its ai
     * @param identities the name of each idNum the check passes
     */
    public static HttpServer start(int port, String secretKey, Set<String> ais, Map<String, String> identities) throws IOException
    {
        SecretKeySpec key = new SecretKeySpec(HexFormat.of().parseHex(secretKey), "AES");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/idcard/authentication/query", exchange -> {
            String ai = OutsideServers.query(exchange).get("ai");
            // the query signs the parameters before the headers
            String sign = sha256(secretKey + "ai" + ai + headerPairs(exchange.getRequestHeaders()));
            if (!sign.equals(exchange.getRequestHeaders().getFirst("sign")))
            {
                OutsideServers.reply(exchange, answer(SIGN_ERROR, "sign error", null));
            }
            else if (!ais.contains(ai))
            {
                OutsideServers.reply(exchange, answer(AI_UNKNOWN, "ai not found", null));
            }
            else
            {
                // Every known ai reports status 0 here, without the pi the real system returns for
                // a passed check.
                JSONObject result = new JSONObject(true);
                result.put("status", 0);
                JSONObject data = new JSONObject(true);
                data.put("result", result);
                OutsideServers.reply(exchange, answer(0, "OK", data));
            }
        });
        server.createContext("/idcard/authentication/check", exchange -> {
            String plain = signedBody(exchange, secretKey, key);
            if (plain == null)
            {
                return;
            }
            JSONObject check = JSONObject.parseObject(plain);
            if (!check.getString("name").equals(identities.get(check.getString("idNum"))))
            {
                OutsideServers.reply(exchange, answer(IDENTITY_UNKNOWN, "name and idNum do not match", null));
            }
            else
            {
                ais.add(check.getString("ai"));
                // A passed check answers no data here, while the real system returns the result
                // status and pi.
                OutsideServers.reply(exchange, answer(0, "OK", null));
            }
        });
        server.createContext("/behavior/collection/loginout", exchange -> {
            if (signedBody(exchange, secretKey, key) != null)
            {
                // The decrypted report is never read here, so any body that decrypts passes, while
                // the real system checks each entry.
                OutsideServers.reply(exchange, answer(0, "OK", null));
            }
        });
        server.start();
        return server;
    }

    /**
     * The plaintext of a POST's body, which the check and the report sign alike: headers before the
     * body. Where the sign or the decryption fails, that error is answered and null returned.
     */
    private static String signedBody(HttpExchange exchange, String secretKey, SecretKeySpec key) throws IOException
    {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String sign = sha256(secretKey + headerPairs(exchange.getRequestHeaders()) + body);
        if (!sign.equals(exchange.getRequestHeaders().getFirst("sign")))
        {
            OutsideServers.reply(exchange, answer(SIGN_ERROR, "sign error", null));
            return null;
        }
        String plain = decrypt(body, key);
        if (plain == null)
        {
            OutsideServers.reply(exchange, answer(BODY_ERROR, "data cannot be decrypted", null));
        }
        return plain;
    }

    /** appId, bizId, timestamps as key+value, in the caller's (sorted) order */
    private static String headerPairs(Headers headers)
    {
        return "appId" + headers.getFirst("appId") + "bizId" + headers.getFirst("bizId")
                + "timestamps" + headers.getFirst("timestamps");
    }

    private static String sha256(String text)
    {
        try
        {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** the plaintext of {"data": base64(12-byte iv + ciphertext with 128-bit tag)}, or null where it does not decrypt */
    private static String decrypt(String body, SecretKeySpec key)
    {
        try
        {
            byte[] message = Base64.getDecoder().decode(JSONObject.parseObject(body).getString("data"));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, message, 0, 12));
            return new String(cipher.doFinal(message, 12, message.length - 12), StandardCharsets.UTF_8);
        }
        catch (RuntimeException | GeneralSecurityException e)
        {
            return null;
        }
    }

    private static JSONObject answer(int errcode, String errmsg, Object data)
    {
        JSONObject answer = new JSONObject(true);
        answer.put("errcode", errcode);
        answer.put("errmsg", errmsg);
        if (data != null)
        {
            answer.put("data", data);
        }
        return answer;
    }
}
