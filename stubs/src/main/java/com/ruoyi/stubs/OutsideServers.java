// Starts the stand-ins for the servers outside the program (Yunfan login check, WeChat code-to-session,
// national real-name system, game servers), all on 127.0.0.1, each answering from the table given here.
//
// Usage (after `mvn -q -o -pl stubs install`, from the repository root):
//   java -cp stubs/target/stubs-1.0.0.jar:$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar \
//        com.ruoyi.stubs.OutsideServers [key=value ...]
// keys (those marked * may be given more than once):
//   yunfan=PORT                                 Yunfan login check port (default 9301)
//   yunfanAccount=UID,TOKEN,ACCOUNTID,APPCHANNEL  * a uid/token pair the check passes, answering ACCOUNTID and APPCHANNEL
//   wechat=PORT                                 WeChat code-to-session port (default 9302)
//   wechatCode=CODE,APPID,SECRET,OPENID         * a js_code it turns into OPENID when asked with APPID and SECRET
//   nppa=PORT                                   real-name system port (default 9303)
//   nppaSecretKey=HEX                           shared secret, hex (default 0123456789abcdef0123456789abcdef)
//   nppaAi=AI                                   * an ai the result query knows
//   nppaIdentity=IDNUM,NAME                     * an identity the check passes
//   gamePlayer=PORT,ACCOUNT,PLAYERID,PLAYERNAME,ICON,WXPORTRAIT,PLAYERLEVEL
//                                               * a player of the game server on PORT (one game server per PORT;
//                                                 ICON, WXPORTRAIT, PLAYERLEVEL may be left empty)
// Example:
//   ... com.ruoyi.stubs.OutsideServers yunfanAccount=u1001,t1001,u1001,android wechatCode=c1,wxapp,wxsecret,o1001 \
//       nppaAi=100000000000000001 nppaIdentity=110101200001011234,Name gamePlayer=9311,o1001,5001,Hero,3,,42
// The servers run until the process is stopped.
package com.ruoyi.stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OutsideServers
{
    public static void main(String[] args) throws IOException
    {
        int yunfanPort = 9301;
        int wechatPort = 9302;
        int nppaPort = 9303;
        String nppaSecretKey = "0123456789abcdef0123456789abcdef";
        Map<String, YunfanLoginCheck.Account> accounts = new HashMap<>();
        Map<String, WeChatCodeToSession.Session> sessions = new HashMap<>();
        Set<String> ais = new HashSet<>();
        Map<String, String> identities = new HashMap<>();
        Map<Integer, Map<String, GameServer.Player>> games = new TreeMap<>();
        for (String arg : args)
        {
            String[] keyValue = arg.split("=", 2);
            String value = keyValue.length == 2 ? keyValue[1] : "";
            String[] f = value.split(",", -1);
            switch (keyValue[0])
            {
                case "yunfan" -> yunfanPort = Integer.parseInt(value);
                case "yunfanAccount" -> accounts.put(f[0], new YunfanLoginCheck.Account(f[1], f[2], f[3]));
                case "wechat" -> wechatPort = Integer.parseInt(value);
                case "wechatCode" -> sessions.put(f[0], new WeChatCodeToSession.Session(f[1], f[2], f[3]));
                case "nppa" -> nppaPort = Integer.parseInt(value);
                case "nppaSecretKey" -> nppaSecretKey = value;
                case "nppaAi" -> ais.add(value);
                case "nppaIdentity" -> identities.put(f[0], f[1]);
                case "gamePlayer" -> games.computeIfAbsent(Integer.valueOf(f[0]), p -> new HashMap<>())
                        .put(f[1], new GameServer.Player(Integer.parseInt(f[2]), f[3], integer(f[4]), f[5].isEmpty() ? null : f[5], integer(f[6])));
                default -> throw new IllegalArgumentException("unknown argument " + arg + " (see the top of OutsideServers.java)");
            }
        }
        YunfanLoginCheck.start(yunfanPort, accounts);
        System.out.println("Yunfan login check on 127.0.0.1:" + yunfanPort + ", uids " + accounts.keySet());
        WeChatCodeToSession.start(wechatPort, sessions);
        System.out.println("WeChat code-to-session on 127.0.0.1:" + wechatPort + ", codes " + sessions.keySet());
        NppaRealName.start(nppaPort, nppaSecretKey, ais, identities);
        System.out.println("real-name system on 127.0.0.1:" + nppaPort + ", ais " + ais + ", idNums " + identities.keySet());
        for (Map.Entry<Integer, Map<String, GameServer.Player>> game : games.entrySet())
        {
            GameServer.start(game.getKey(), game.getValue());
            System.out.println("game server on 127.0.0.1:" + game.getKey() + ", accounts " + game.getValue().keySet());
        }
    }

    private static Integer integer(String value)
    {
        return value.isEmpty() ? null : Integer.valueOf(value);
    }

    /** the query parameters of a request, decoded ('+' kept as is) */
    static Map<String, String> query(HttpExchange exchange)
    {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
        {
            for (String pair : raw.split("&"))
            {
                String[] keyValue = pair.split("=", 2);
                query.put(decode(keyValue[0]), keyValue.length == 2 ? decode(keyValue[1]) : "");
            }
        }
        return query;
    }

    private static String decode(String text)
    {
        return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** answers 200 with the JSON */
    static void reply(HttpExchange exchange, JSONObject answer) throws IOException
    {
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
