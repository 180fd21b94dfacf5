// Stand-in for a game server (outside the program) that 002's RecommendServerServiceImpl.queryUserDetails
// asks for a player's role: POST /queryPlayerSimple with JSON {serviceId, targets: [account], type}.
package com.ruoyi.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class GameServer
{
    /** a player's role on this game server */
    public record Player(int playerId, String playerName, Integer icon, String wxPortrait, Integer playerLevel)
    {
    }

    /**
     * Starts the game server on 127.0.0.1:port (0 picks a free port). It answers one data entry per
     * target account it holds a player for, so an unknown account gets an empty data list.
     *
     * @param players account -> player
     */
    public static HttpServer start(int port, Map<String, Player> players) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/queryPlayerSimple", exchange -> {
            JSONObject request = JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONArray targets = request == null ? null : request.getJSONArray("targets");
            JSONArray data = new JSONArray();
            for (int i = 0; targets != null && i < targets.size(); i++)
            {
                Player player = players.get(targets.getString(i));
                if (player != null)
                {
                    JSONObject entry = new JSONObject(true);
                    entry.put("playerId", player.playerId());
                    entry.put("playerName", player.playerName());
                    entry.put("icon", player.icon());
                    entry.put("wxPortrait", player.wxPortrait());
                    entry.put("playerLevel", player.playerLevel());
                    data.add(entry);
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("data", data);
            OutsideServers.reply(exchange, answer);
        });
        server.start();
        return server;
    }
}
