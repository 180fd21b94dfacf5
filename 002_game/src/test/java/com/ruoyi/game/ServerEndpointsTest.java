/*
 * Checks the server list, recommendation, logged-in roles, server login, notice, zone, guest QR
 * code and privacy endpoints against rows inserted after nine tables are cleared. Tokens are
 * signed directly with the configured key through JWTTokenUtils, carry uid u1, pid p1, gid g1,
 * version 3, a test mark and a super mark, and last one minute. Ordinary players are expected to
 * see only servers of their pid, while super mark 1 widens the lists and passes the login rules.
 * Role lookups go to local game servers, one of them stopped to show that an unreachable server
 * still gets an entry.
 */
package com.ruoyi.game;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.ruoyi.game.utils.JWTTokenUtils;
import com.ruoyi.stubs.GameServer;
import com.sun.net.httpserver.HttpServer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.util.DigestUtils;

/**
 * The server, zone, notice, guest and privacy endpoints of 002 on rows in MariaDB, with tokens made by JWTTokenUtils.
 */
class ServerEndpointsTest extends ApiTestBase
{
    /**
     * A past open time lets a server count as open now; FUTURE keeps it unopened.
     */
    static final String PAST = "2024-01-01 00:00:00", FUTURE = "2099-01-01 00:00:00";

    @BeforeEach
    void clean()
    {
        for (String table : new String[] { "server_entity", "server_config", "game_zone", "game_user_footprint",
                "game_login_ip", "game_notice", "game_notice_middle", "game_official_guest", "game_policy_agreement" })
        {
            jdbc.update("DELETE FROM " + table);
        }
    }

    /** a release server of gid g1 in zone z1 on 10.0.0.1:7000 */
    void server(String serverId, String pid, String status, Integer runState, String openTime)
    {
        // gid g1, zone z1 and version 3 match every token, so pid, status, run state and open time
        // are what the tests vary.
        jdbc.update("INSERT INTO server_entity (server_id, server_name, region_id, pid, gid, server_version, server_status,"
                + " server_run_state, open_server_time, server_ip, server_port) VALUES (?, ?, 'z1', ?, 'g1', '3', ?, ?, ?, '10.0.0.1', 7000)",
                serverId, "name-" + serverId, pid, status, runState, openTime);
    }

    String token(String uid, boolean testMark, String userSuperMark)
    {
        Map<String, Object> claims = new HashMap<>(Map.of("uid", uid, "pid", "p1", "gid", "g1", "serverVersion", "3",
                "testMark", testMark, "userSuperMark", userSuperMark));
        // Expires 60000 ms after now, enough for a single test.
        return JWTTokenUtils.createJwtToken(System.currentTimeMillis() + 60000, jwtTokenKey, claims);
    }

    @Test
    void serverListOffersThePlayersServersAndAllToSuperUsers() throws Exception
    {
        server("s1", "p1", "0", 1, PAST);
        server("s2", "p1", "2", 1, PAST);
        server("s3", "p9", "0", 1, PAST);
        // The test expects game_ip and game_port to be shown instead of server_ip and server_port,
        // and the real-time run state 0 to be shown while server_run_state is null.
        jdbc.update("UPDATE server_entity SET game_ip = '10.0.0.9', game_port = 7009, server_run_state = NULL,"
                + " server_real_time_run_state = 0 WHERE server_id = 's1'");
        // s2 (status 2) and s3 (pid p9) are left out for an ordinary player, leaving one entry.
        postJson("/server/serverList", Map.of("token", token("u1", false, "0"), "zoneId", "z1"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.account").value("u1"))
                .andExpect(jsonPath("$.data.serverRoleList", hasSize(1)))
                .andExpect(jsonPath("$.data.serverRoleList[0].server.serverId").value("s1"))
                .andExpect(jsonPath("$.data.serverRoleList[0].server.serverIp").value("10.0.0.9"))
                .andExpect(jsonPath("$.data.serverRoleList[0].server.serverPort").value(7009))
                .andExpect(jsonPath("$.data.serverRoleList[0].server.serverRunState").value(0))
                .andExpect(jsonPath("$.data.serverRoleList[0].rolesInfoList[0].pid").value("p1"));
        // A super user sees all three servers; page 2 with 2 per page holds only the third, s3.
        postJson("/server/serverList", Map.of("token", token("u1", false, "1"), "page", 2, "number", 2))
                .andExpect(jsonPath("$.data.serverRoleList[*].server.serverId").value(contains("s3")));
        // A malformed token gives code 401 rather than 500.
        postJson("/server/serverList", Map.of("token", "not-a-token"))
                .andExpect(jsonPath("$.code").value(401));
    }

    @Test
    void recommendServerListsLoggedInServersThenRecommendedOnes() throws Exception
    {
        server("s1", "p1", "0", 1, PAST);
        server("s2", "p1", "0", 1, PAST);
        jdbc.update("UPDATE server_entity SET server_suggest = '1'");
        jdbc.update("INSERT INTO game_user_footprint (server_id, user_account, create_time) VALUES ('s2', 'u1', NOW())");
        // The visited s2 comes first, then the recommended s1; the zoneOrder values 4 and 2 are
        // what the service reports for these two kinds of entry.
        postJson("/server/recommendServer", Map.of("token", token("u1", false, "0")))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.serverRoleList[*].server.serverId").value(contains("s2", "s1")))
                .andExpect(jsonPath("$.data.serverRoleList[*].server.zoneOrder").value(contains(4, 2)));
    }

    @Test
    void userLoggedInServerAsksEachGameServerForTheRole() throws Exception
    {
        // Only u1 has a role on this game server.
        HttpServer game = GameServer.start(0, Map.of("u1", new GameServer.Player(5001, "Hero", 3, null, 42)));
        HttpServer down = GameServer.start(0, Map.of());
        // Stopped at once, so its port refuses connections.
        down.stop(0);
        try
        {
            server("s1", "p1", "0", 1, PAST);
            server("s2", "p1", "0", 1, PAST);
            // server_config points each server at a game server port, stored as text.
            jdbc.update("INSERT INTO server_config (server_id, server_ip, server_port) VALUES ('s1', '127.0.0.1', ?), ('s2', '127.0.0.1', ?)",
                    String.valueOf(game.getAddress().getPort()), String.valueOf(down.getAddress().getPort()));
            // s1 has the later footprint, so it is listed first.
            jdbc.update("INSERT INTO game_user_footprint (server_id, user_account, create_time) VALUES"
                    + " ('s2', 'u1', '2024-01-01'), ('s1', 'u1', '2024-02-01')");
            postJson("/server/userLoggedInServer", Map.of("token", token("u1", false, "0")))
                    .andExpect(jsonPath("$.code").value(200))
                    .andExpect(jsonPath("$.data.serverRoleList[0].server.serverId").value("s1"))
                    .andExpect(jsonPath("$.data.serverRoleList[0].rolesInfoList[0].playerName").value("Hero"))
                    .andExpect(jsonPath("$.data.serverRoleList[0].rolesInfoList[0].playerLevel").value(42))
                    .andExpect(jsonPath("$.data.serverRoleList[1].rolesInfoList[0].serverId").value("s2"))
                    .andExpect(jsonPath("$.data.serverRoleList[1].rolesInfoList[0].playerLevel").value(0));
        }
        finally
        {
            game.stop(0);
        }
    }

    @Test
    void serverLoginAnswersTheHostAndASignTheClientCanCheck() throws Exception
    {
        server("s1", "p1", "0", 1, PAST);
        String body = postJson("/server/serverLogin", Map.of("token", token("u1", false, "0"), "serverId", "s1"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.host").value("10.0.0.1"))
                .andExpect(jsonPath("$.data.port").value(7000))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // time is read from the answer so the sign can be rebuilt as a client would: account, gid,
        // pid, time, then the token key, hashed to MD5 hex.
        long time = ((Number) JsonPath.read(body, "$.data.time")).longValue();
        String signed = "account=u1&gid=g1&pid=p1&time=" + time + "&" + jwtTokenKey;
        assertThat((String) JsonPath.read(body, "$.data.md5check"))
                .isEqualTo(DigestUtils.md5DigestAsHex(signed.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void serverLoginRefusals() throws Exception
    {
        // One server per refusal; the tokens below carry test mark true, which makes testOnly
        // refuse.
        server("missing-elsewhere", "p9", "0", 1, PAST);
        server("expect", "p1", "0", 3, FUTURE);
        server("testOnly", "p1", "0", 1, PAST);
        jdbc.update("UPDATE server_entity SET server_test_mark = 1 WHERE server_id = 'testOnly'");
        server("maintained", "p1", "0", 0, PAST);
        jdbc.update("UPDATE server_entity SET expect_time = '2030-01-02 03:04:05' WHERE server_id = 'maintained'");
        server("maintainedNoTime", "p1", "0", 0, PAST);
        server("deactivated", "p1", "1", 1, PAST);
        server("closed", "p1", "0", 1, FUTURE);
        // Messages are matched with containsString, since some embed the open or expected time.
        String[][] cases = { { "missing-elsewhere", "登录的服务不存在" }, { "expect", "开服时间: 2099-01-01 00:00:00 敬请期待" },
                { "testOnly", "测试账号禁止登录此服务器" }, { "maintained", "预计 2030-01-02 03:04:05 开服" },
                { "maintainedNoTime", "敬请期待..." }, { "deactivated", "此服务器暂时无法登录" }, { "closed", "此服务器未到开服时间" } };
        for (String[] c : cases)
        {
            postJson("/server/serverLogin", Map.of("token", token("u1", true, "0"), "serverId", c[0]))
                    .andExpect(jsonPath("$.code").value(500))
                    .andExpect(jsonPath("$.msg", containsString(c[1])));
        }
    }

    @Test
    void superUsersAndAllowedIpsPassTheServerRules() throws Exception
    {
        // Run state 0, status 2, a future time and another pid are all passed over by super mark
        // 1.
        server("maintained", "p9", "2", 0, FUTURE);
        postJson("/server/serverLogin", Map.of("token", token("u1", false, "1"), "serverId", "maintained"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.host").value("10.0.0.1"));
        server("closed", "p1", "0", 0, FUTURE);
        jdbc.update("UPDATE server_entity SET server_test_mark = 1 WHERE server_id = 'closed'");
        jdbc.update("INSERT INTO game_login_ip (ip) VALUES ('127.0.0.1')");
        postJson("/server/serverLogin", Map.of("token", token("u1", false, "0"), "serverId", "closed"))
                .andExpect(jsonPath("$.code").value(200));
        // A test-mark token is still refused, so the allowed address does not lift the
        // test-account rule.
        postJson("/server/serverLogin", Map.of("token", token("u1", true, "0"), "serverId", "closed"))
                .andExpect(jsonPath("$.msg").value("测试账号禁止登录此服务器"));
    }

    @Test
    void noticeMatchesChannelAndGameWrapOrStar() throws Exception
    {
        // With no notice rows the title is an empty string, not an error.
        postJson("/server/notice", Map.of("token", token("u1", false, "0")))
                .andExpect(jsonPath("$.data.noticeTitle").value(""));
        // Notice 1 matches game g1 on any channel, 2 is only for channel p2, and 3 matches
        // everything but has already ended, so only "ours" is expected.
        jdbc.update("INSERT INTO game_notice (id, notice_title, start_time) VALUES (1, 'ours', '2024-01-01'),"
                + " (2, 'other channel', '2024-02-01'), (3, 'ended', '2024-03-01')");
        jdbc.update("UPDATE game_notice SET end_time = '2024-04-01' WHERE id = 3");
        jdbc.update("INSERT INTO game_notice_middle (notice_id, channel_id, game_wrap_id) VALUES (1, '*', 'g1'), (2, 'p2', '*'), (3, '*', '*')");
        postJson("/server/notice", Map.of("token", token("u1", false, "0")))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.noticeTitle").value("ours"));
    }

    @Test
    void zoneListGivesTheZonesOfThePlayersServersAndAllToSuperUsers() throws Exception
    {
        jdbc.update("INSERT INTO game_zone (zone_id, zone_name, zone_order) VALUES ('z1', 'Zone One', 1), ('z2', 'Zone Two', 2)");
        // No servers of p1 exist yet, so there are no zones and the answer is a 500.
        postJson("/zone/list", Map.of("token", token("u1", false, "0")))
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value("没有相匹配的大区列表"));
        server("s1", "p1", "0", 1, PAST);
        postJson("/zone/list", Map.of("token", token("u1", false, "0")))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.zones[*].zoneName").value(contains("Zone One")));
        // A super user gets both zones, though only z1 has a server.
        postJson("/zone/list", Map.of("token", token("u1", false, "1")))
                .andExpect(jsonPath("$.data.zones", hasSize(2)));
        // A request with no token gives 401.
        postJson("/zone/list", Map.of()).andExpect(jsonPath("$.code").value(401));
    }

    @Test
    void officialGuestAndPrivacyText() throws Exception
    {
        jdbc.update("INSERT INTO game_official_guest (qr_code_url) VALUES ('http://qr/old'), ('http://qr/new')");
        jdbc.update("INSERT INTO game_policy_agreement (reg_agreement, pri_agreement, age_appropriate_prompt, create_time)"
                + " VALUES ('reg', 'pri', 'age', NOW())");
        // The row inserted later is the one returned.
        postJson("/officialGuest/qrCodeUrl", Map.of())
                .andExpect(jsonPath("$.data.qrCodeUrl").value("http://qr/new"));
        // The answer keeps snake_case keys; appid must be present, and any value passes.
        postJson("/privacyText/obtain", Map.of("appid", "a1"))
                .andExpect(jsonPath("$.data.reg_agreement").value("reg"))
                .andExpect(jsonPath("$.data.pri_agreement").value("pri"))
                .andExpect(jsonPath("$.data.age_appropriate_prompt").value("age"));
        postJson("/privacyText/obtain", Map.of())
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value("渠道标识appid不能为空"));
    }
}
