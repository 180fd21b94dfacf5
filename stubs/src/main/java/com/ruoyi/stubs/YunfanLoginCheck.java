// Stand-in for the Yunfan login check (a sign-in server outside the program) that 001's
// ServerLoginStatusXuYangApi asks: GET /check_token.php?action&token&uid.
package com.ruoyi.stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

public class YunfanLoginCheck
{
    /** code of a passed check (001's ServerSuccessEnums.SUCCESS) and of a refused one */
    public static final int SUCCESS_CODE = 1;
    public static final int FAIL_CODE = 0;

    /** an account the check knows: the token issued to its uid, and the accountid and app_channel it answers */
    public record Account(String token, String accountid, String appChannel)
    {
    }

    /**
     * Starts the check on 127.0.0.1:port (0 picks a free port).
     *
     * @param accounts uid -> account
     */
    public static HttpServer start(int port, Map<String, Account> accounts) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/check_token.php", exchange -> {
            Map<String, String> query = OutsideServers.query(exchange);
            Account account = accounts.get(query.get("uid"));
            JSONObject answer = new JSONObject(true);
            if (account != null && account.token().equals(query.get("token")))
            {
                answer.put("code", SUCCESS_CODE);
                answer.put("msg", "success");
                answer.put("accountid", account.accountid());
                answer.put("app_channel", account.appChannel());
            }
            else
            {
                answer.put("code", FAIL_CODE);
                answer.put("msg", "token invalid");
            }
            OutsideServers.reply(exchange, answer);
        });
        server.start();
        return server;
    }
}
