// Stand-in for WeChat's code-to-session server (sign-in, outside the program) that 002's
// ConductorSuitServiceImpl asks: GET /sns/jscode2session?appid&secret&js_code&grant_type.
package com.ruoyi.stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

public class WeChatCodeToSession
{
    /** errcode of a refused code */
    public static final int INVALID_CODE = 40029;

    /** a login code it knows: the appid and secret it was issued for, and the openid it stands for */
    public record Session(String appid, String secret, String openid)
    {
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port).
     *
     * @param sessions js_code -> session
     */
    public static HttpServer start(int port, Map<String, Session> sessions) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sns/jscode2session", exchange -> {
            Map<String, String> query = OutsideServers.query(exchange);
            String code = query.get("js_code");
            // Codes are never used up here, while WeChat takes each js_code only once.
            Session session = sessions.get(code);
            JSONObject answer = new JSONObject(true);
            if (session != null && session.appid().equals(query.get("appid")) && session.secret().equals(query.get("secret")))
            {
                answer.put("openid", session.openid());
                answer.put("session_key", "session-" + code);
            }
            else
            {
                answer.put("errcode", INVALID_CODE);
                answer.put("errmsg", "invalid code");
            }
            OutsideServers.reply(exchange, answer);
        });
        server.start();
        return server;
    }
}
