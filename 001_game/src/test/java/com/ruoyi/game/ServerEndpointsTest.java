/*
 * Exercises the endpoints used after the guide server, through MockMvc against the shared
 * database. Each test clears its tables and seeds rows with SQL. Tokens are either issued by
 * /server/conductorSuit or built directly with JWTTokenUtils and the configured key. Server login
 * is checked for its signed host answer and for each refusal message, and maintenance can be
 * passed by an allowed X-Forwarded-For IP or a whitelisted uid. The remaining tests cover list
 * paging and new-server marks, recommended and played servers, notice matching by pid/gid or '*',
 * zones, the version fallback and plain configured values.
 */
package com.ruoyi.game;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.jayway.jsonpath.JsonPath;
import com.ruoyi.game.utils.JWTTokenUtils;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.util.DigestUtils;

/**
 * The server endpoints after the guide server: server login and its refusals, the lists, notices, zones, versions
 * and the plain configured values.
 */
class ServerEndpointsTest extends ApiTestBase
{
    private static final String PID = "sj-pid", GID = "sj-gid";

    /**
     * The pattern the refusal messages use for times. It builds the expected text.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * This key is appended last to the md5check string.
     */
    @Value("${secretKKey.logOnServer-key}")
    private String logOnServerKey;

    @BeforeEach
    void clean()
    {
        // Runs before each test, so leftover rows cannot leak into lists, bans or config lookups.
        for (String table : new String[] { "server_entity", "game_user_footprint", "rear_server_middle_automatic_open",
                "game_user_white_list", "game_login_ip", "game_user_ban", "game_notice", "game_notice_middle", "game_zone",
                "game_questionnaire", "game_pid_gid_version", "game_client_version", "game_config", "game_official_guest",
                "game_policy_agreement" })
        {
            jdbc.update("DELETE FROM " + table);
        }
    }

    /**
     * Seeds one server with server_version '3' and server_suggest '1'. When open is null,
     * open_server_time stays empty.
     */
    private void server(String serverId, String pid, String zone, String status, Integer runState, LocalDateTime open)
    {
        jdbc.update("INSERT INTO server_entity (server_id, server_name, region_id, pid, gid, server_version, server_status,"
                + " server_run_state, server_suggest, open_server_time, server_ip, server_port) VALUES (?, ?, ?, ?, ?, '3', ?, ?, '1', ?, '127.0.0.1', 7001)",
                serverId, "name-" + serverId, zone, pid, GID, status, runState, open == null ? null : Timestamp.valueOf(open));
    }

    /**
     * Builds a token directly, valid for 600000 ms (ten minutes), so a test can choose pid,
     * testMark and userSuperMark without the guide server. A userSuperMark of '1' is what lets the
     * zone test see a zone of another pid.
     */
    private String token(String uid, String pid, boolean testMark, String userSuperMark)
    {
        Map<String, Object> claims = new HashMap<>(Map.of("uid", uid, "pid", pid, "gid", GID, "serverVersion", "3",
                "testMark", testMark, "userSuperMark", userSuperMark));
        return JWTTokenUtils.createJwtToken(System.currentTimeMillis() + 600000, jwtTokenKey, claims);
    }

    /** The token the guide server issues to a test uid (a guide server must exist). */
    private String guideToken(String testUid) throws Exception
    {
        // serverVersion '3' matches the seeded servers. The user's super mark is fixed when this
        // call issues the token, so whitelist rows must be inserted before it.
        String answer = postJson("/server/conductorSuit", Map.of("testUid", testUid, "pid", PID, "gid", GID, "serverVersion", "3"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JsonPath.read(answer, "$.data.token");
    }

    private ResultActions login(String token, String serverId, String forwardedFor) throws Exception
    {
        // X-Forwarded-For supplies the client IP that is compared with game_login_ip.
        return mvc.perform(post("/server/serverLogin").header("X-Forwarded-For", forwardedFor).contentType(MediaType.APPLICATION_JSON)
                .content(JSON.toJSONString(Map.of("token", token, "serverId", serverId))));
    }

    @Test
    void serverLoginAnswersSignedAddress() throws Exception
    {
        server("s1", PID, "z1", "0", 1, LocalDateTime.now().minusDays(1));
        server("noOpenTime", PID, "z1", "0", 1, null);
        // This ban ended yesterday, so it no longer blocks the login.
        jdbc.update("INSERT INTO game_user_ban (ban_name, ban_type, ban_range_type, ban_time, ban_reason) VALUES ('sj-login', '0', '0', ?, 'old')",
                Timestamp.valueOf(LocalDateTime.now().minusDays(1)));

        String answer = login(guideToken("sj-login"), "s1", "").andExpect(jsonPath("$.data.account").value("sj-login"))
                .andExpect(jsonPath("$.data.serverName").value("name-s1")).andExpect(jsonPath("$.data.host").value("127.0.0.1"))
                .andExpect(jsonPath("$.data.port").value(7001)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);

        long time = ((Number) JsonPath.read(answer, "$.data.time")).longValue();
        // md5check is the md5 of account, gid, pid and time as key=value pairs joined by '&' in
        // that order, then the key. For example:
        // account=sj-login&gid=sj-gid&pid=sj-pid&time=<time>&<key>. time is read back from the
        // answer.
        String signed = "account=sj-login&gid=" + GID + "&pid=" + PID + "&time=" + time + "&" + logOnServerKey;
        assertThat((String) JsonPath.read(answer, "$.data.md5check"))
                .isEqualTo(DigestUtils.md5DigestAsHex(signed.getBytes(StandardCharsets.UTF_8)));
        // A server with no open time is not refused as unopened, and a directly built token works
        // the same as a guide token.
        login(token("sj-login", PID, false, "0"), "noOpenTime", "").andExpect(jsonPath("$.data.serverId").value("noOpenTime"));
    }

    @Test
    void serverLoginRefusals() throws Exception
    {
        LocalDateTime past = LocalDateTime.now().minusDays(1), future = LocalDateTime.now().plusDays(1).withNano(0);
        server("open", PID, "z1", "0", 1, past);
        server("hidden", PID, "z1", "2", 1, past);
        server("noTest", PID, "z1", "0", 1, past);
        // server_test_mark 1 refuses tokens whose testMark is true.
        jdbc.update("UPDATE server_entity SET server_test_mark = 1 WHERE server_id = 'noTest'");
        server("maintExpected", PID, "z1", "0", 0, past);
        // Maintenance with an expect_time puts that time into the message.
        jdbc.update("UPDATE server_entity SET expect_time = ? WHERE server_id = 'maintExpected'", Timestamp.valueOf(future));
        server("maint", PID, "z1", "0", 0, past);
        // Run state 3 with a future open time. The expected message shows that time plus 5
        // seconds, so 12:00:00 is shown as 12:00:05.
        server("expectTimed", PID, "z1", "0", 3, future);
        server("expect", PID, "z1", "0", 3, null);
        server("deactivated", PID, "z1", "1", 1, past);
        server("notOpen", PID, "z1", "0", 1, future);
        // A NULL ban_time is a permanent ban. A future ban_time shows the reason followed by the
        // unban time.
        jdbc.update("INSERT INTO game_user_ban (ban_name, ban_type, ban_range_type, ban_time, ban_reason) VALUES"
                + " ('sj-banned', '0', '0', NULL, 'cheat'), ('sj-until', '0', '0', ?, 'spam')", Timestamp.valueOf(future));

        login(token("sj-banned", PID, false, "0"), "open", "").andExpect(jsonPath("$.msg").value(containsString("永久封禁")));
        login(token("sj-until", PID, false, "0"), "open", "").andExpect(jsonPath("$.msg").value(containsString("spam\n解禁时间: " + future.format(SHOWN))));
        login(token("sj-tester", PID, true, "0"), "noTest", "").andExpect(jsonPath("$.msg").value("测试账号禁止登录此服务器"));
        // Each server's refusal text. Status '2' reads as not existing, status '1' as unable to
        // log in, run state 0 as maintenance, run state 3 as not yet open, and a future open time
        // as before opening time.
        Map<String, String> refusals = Map.of("hidden", "登录的服务不存在", "maintExpected", "预计 " + future.format(SHOWN),
                "maint", "维护中,\n 敬请期待", "expectTimed", "开服时间 :\n " + future.plusSeconds(5).format(SHOWN),
                "expect", "暂未开服", "deactivated", "此服务器暂时无法登录", "notOpen", "此服务器未到开服时间");
        String player = token("sj-player", PID, false, "0");
        // One plain player token is reused for every case, and each case must answer 500.
        for (Map.Entry<String, String> refusal : refusals.entrySet())
        {
            login(player, refusal.getKey(), "").andExpect(jsonPath("$.code").value(500))
                    .andExpect(jsonPath("$.msg").value(containsString(refusal.getValue())));
        }
    }

    @Test
    void allowedIpAndSuperUserPassMaintenance() throws Exception
    {
        server("guide", PID, "z1", "0", 1, LocalDateTime.now().minusDays(1));
        server("maint", PID, "z1", "0", 0, LocalDateTime.now().minusDays(1));
        // elsewhere belongs to another pid, is under maintenance and has no open time.
        server("elsewhere", "sj-other-pid", "z1", "0", 0, null);
        jdbc.update("INSERT INTO game_login_ip (ip) VALUES ('10.9.9.9')");
        String player = token("sj-player", PID, false, "0");

        login(player, "maint", "10.9.9.9").andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data.serverId").value("maint"));
        // Only the exact allowed IP passes maintenance. A neighbouring address is refused.
        login(player, "maint", "10.9.9.8").andExpect(jsonPath("$.code").value(500));

        jdbc.update("INSERT INTO game_user_white_list (uid) VALUES ('sj-super')");
        String superToken = guideToken("sj-super");
        // The whitelisted uid is marked super through its guide token. That lets it pass
        // maintenance and reach a server of another pid.
        login(superToken, "maint", "10.9.9.8").andExpect(jsonPath("$.code").value(200));
        login(superToken, "elsewhere", "10.9.9.8").andExpect(jsonPath("$.data.serverName").value("name-elsewhere"));
    }

    @Test
    void serverListFiltersPagesAndMarksNewServers() throws Exception
    {
        server("s1", PID, "z1", "0", 1, LocalDateTime.now().minusDays(2));
        server("s2", PID, "z2", "0", 1, LocalDateTime.now().minusHours(1));
        server("s3", PID, "z1", "2", 1, null);
        server("s4", "sj-other-pid", "z1", "0", 1, null);
        // New-server window of 24 hours: s2, opened an hour ago, is new, and s1, opened two days
        // ago, is not. s3, with status '2', and s4, in another pid, are left out.
        jdbc.update("INSERT INTO game_config (config_key, config_value) VALUES ('newServerTime', '24')");
        String token = guideToken("sj-list");

        postJson("/server/serverList", Map.of("token", token, "zoneId", "z1")).andExpect(jsonPath("$.data.account").value("sj-list"))
                .andExpect(jsonPath("$.data.serverRoleList[*].server.serverId").value(containsInAnyOrder("s1")))
                .andExpect(jsonPath("$.data.serverRoleList[0].server.newServerMark").value(false));
        // Page 2 with one server per page gives s2, the second visible server.
        postJson("/server/serverList", Map.of("token", token, "page", 2, "number", 1))
                .andExpect(jsonPath("$.data.serverRoleList[*].server.serverId").value(containsInAnyOrder("s2")))
                .andExpect(jsonPath("$.data.serverRoleList[0].server.newServerMark").value(true));
        // A token that cannot be parsed answers 401.
        postJson("/server/serverList", Map.of("token", "not-a-token")).andExpect(jsonPath("$.code").value(401));
    }

    @Test
    void recommendedAndLoggedInServers() throws Exception
    {
        server("s1", PID, "z1", "0", 1, LocalDateTime.now().minusDays(1));
        server("s2", PID, "z1", "0", 1, LocalDateTime.now().minusDays(3));
        // s2 loses its suggest flag but holds the player's footprint. It is still listed first,
        // ahead of the suggested s1, and is the only played server.
        jdbc.update("UPDATE server_entity SET server_suggest = NULL WHERE server_id = 's2'");
        jdbc.update("INSERT INTO game_user_footprint (server_id, user_account, create_time) VALUES ('s2', 'sj-rec', NOW())");
        String token = guideToken("sj-rec");

        postJson("/server/recommendServer", Map.of("token", token))
                .andExpect(jsonPath("$.data.serverRoleList[0].server.serverId").value("s2"))
                .andExpect(jsonPath("$.data.serverRoleList[1].server.serverId").value("s1"));
        postJson("/server/userLoggedInServer", Map.of("token", token))
                .andExpect(jsonPath("$.data.serverRoleList[*].server.serverId").value(containsInAnyOrder("s2")))
                .andExpect(jsonPath("$.data.serverRoleList[0].server.zoneOrder").value(1));
    }

    @Test
    void noticesMatchChannelAndGameOrStar() throws Exception
    {
        String[][] notices = { { "*", "*" }, { "*", GID }, { PID, "*" }, { PID, GID }, { "sj-other", "*" }, { "*", "sj-other" }, { PID, GID } };
        for (int i = 0; i < notices.length; i++)
        {
            jdbc.update("INSERT INTO game_notice (id, notice_title, start_time, end_time) VALUES (?, ?, ?, NULL)", i + 1, "n" + (i + 1),
                    Timestamp.valueOf(LocalDateTime.now().plusDays(i == 6 ? 1 : -1)));
            jdbc.update("INSERT INTO game_notice_middle (notice_id, channel_id, game_wrap_id) VALUES (?, ?, ?)", i + 1, notices[i][0], notices[i][1]);
        }

        // n1 to n4 match on pid and gid or '*'. n5 and n6 name another pid or gid, and n7 has not
        // started yet.
        postJson("/server/notice", Map.of("token", token("sj-notice", PID, false, "0")))
                .andExpect(jsonPath("$.data[*].noticeTitle").value(containsInAnyOrder("n1", "n2", "n3", "n4")));
    }

    @Test
    void zoneListForPlayerAndSuperUser() throws Exception
    {
        server("s1", PID, "z1", "0", 1, null);
        server("s2", PID, "z2", "0", 1, null);
        server("s3", "sj-other-pid", "z3", "0", 1, null);
        // Zones come back by zone_order, so z2 (1) comes before z1 (2). z3 only has a server of
        // another pid, and only the super token (userSuperMark '1') sees it.
        jdbc.update("INSERT INTO game_zone (zone_id, zone_name, zone_order) VALUES ('z1', 'one', 2), ('z2', 'two', 1), ('z3', 'three', 3)");

        postJson("/zone/list", Map.of("token", guideToken("sj-zone"))).andExpect(jsonPath("$.data.account").value("sj-zone"))
                .andExpect(jsonPath("$.data.zones[*].zoneId").value(contains("z2", "z1")));
        postJson("/zone/list", Map.of("token", token("sj-zone", PID, false, "1")))
                .andExpect(jsonPath("$.data.zones[*].zoneId").value(contains("z2", "z1", "z3")));
        // A pid with no servers finds no zones and answers with an error.
        postJson("/zone/list", Map.of("token", token("sj-zone", "sj-empty-pid", false, "0"))).andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value("没有相匹配的大区列表"));
        // No token at all answers 401.
        postJson("/zone/list", Map.of()).andExpect(jsonPath("$.code").value(401));
    }

    @Test
    void serverVersionFallsBackToDefault() throws Exception
    {
        jdbc.update("INSERT INTO game_pid_gid_version (pid, gid, server_version) VALUES (?, ?, '7')", PID, GID);
        postJson("/server/serverVersion", Map.of("pid", PID, "gid", GID)).andExpect(jsonPath("$.data.versionCode").value("7"));
        // No row for this pid/gid and no defaultVersion config, so the lookup fails.
        postJson("/server/serverVersion", Map.of("pid", "sj-other", "gid", GID)).andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value(containsString("pidGid没有对应的版本号")));
        jdbc.update("INSERT INTO game_config (config_key, config_value) VALUES ('defaultVersion', '5')");
        // Once defaultVersion is configured, it stands in for the missing pid/gid row.
        postJson("/server/serverVersion", Map.of("pid", "sj-other", "gid", GID)).andExpect(jsonPath("$.data.versionCode").value("5"));
    }

    @Test
    void configuredValues() throws Exception
    {
        jdbc.update("INSERT INTO game_questionnaire (server_id, questionnaire_key) VALUES ('s1', 'key-1'), ('s2', 'key-2')");
        // The client version and the policy texts come back from the newest row by create_time.
        jdbc.update("INSERT INTO game_client_version (client_version, create_time) VALUES ('1.0', NOW() - INTERVAL 1 DAY), ('1.1', NOW())");
        jdbc.update("INSERT INTO game_official_guest (qr_code_url, crowd_number) VALUES ('http://127.0.0.1/qr.png', '12345')");
        jdbc.update("INSERT INTO game_policy_agreement (reg_agreement, pri_agreement, create_time) VALUES ('reg-old', 'pri-old', NOW() - INTERVAL 1 DAY),"
                + " ('reg-new', 'pri-new', NOW())");

        mvc.perform(get("/server/questionnaireKey").param("serverId", "s2")).andExpect(jsonPath("$.data").value("key-2"));
        mvc.perform(get("/server/getClientVersion")).andExpect(jsonPath("$.data.version").value("1.1"));
        // officialAccountUrl is answered as an empty string when nothing is stored for it.
        mvc.perform(post("/officialGuest/qrCodeUrl")).andExpect(jsonPath("$.data.qrCodeUrl").value("http://127.0.0.1/qr.png"))
                .andExpect(jsonPath("$.data.crowdNumber").value("12345")).andExpect(jsonPath("$.data.officialAccountUrl").value(""));
        mvc.perform(get("/privacyText/obtain")).andExpect(jsonPath("$.data.code").value("1"))
                .andExpect(jsonPath("$.data.reg_agreement").value("reg-new")).andExpect(jsonPath("$.data.pri_agreement").value("pri-new"));
    }
}
