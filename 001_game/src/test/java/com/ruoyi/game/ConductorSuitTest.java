/*
 * Drives the three guide-server endpoints end to end through MockMvc against the real database.
 * Before each test the tables it touches are emptied. Each test then seeds servers, footprints,
 * automatic-open queue rows, client switches and configs with plain SQL, and checks the JSON
 * answer and sometimes the rows the call changed. A player signs in either by testUid, which the
 * service accepts while its testUidEnabled field is true, or by the Yunfan path. On the Yunfan
 * path the test builds the md5 sign, and the local login-check server confirms the token from
 * YUNFAN_ACCOUNTS.
 */
package com.ruoyi.game;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import com.ruoyi.game.service.impl.ConductorSuitServiceImpl;
import com.ruoyi.stubs.YunfanLoginCheck;
import io.jsonwebtoken.Jwts;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.DigestUtils;

/**
 * The guide-server endpoints /server/conductorSuit, /alipayConductorSuit and /huaweiConductorSuit: the server chosen for
 * new and old players, automatic opening, the Yunfan sign-in and the review-version rules.
 */
class ConductorSuitTest extends ApiTestBase
{
    /**
     * Every seeded row and every request uses this one pid and gid, so they all fall in the same
     * channel and game package.
     */
    private static final String PID = "cs-pid", GID = "cs-gid";

    /**
     * The same property the service reads. The sign built in yunfanBody only matches if both sides
     * use this key.
     */
    @Value("${secretKKey.privateKey}")
    private String privateKey;

    /**
     * Used to check how long the issued token lasts.
     */
    @Value("${jwt.jwtTokenValidTimeSec}")
    private long jwtTokenValidTimeSec;

    /**
     * The injected bean may be a Spring proxy. The testUid test unwraps it before changing a
     * field.
     */
    @Autowired
    private ConductorSuitServiceImpl conductorSuitService;

    @BeforeEach
    void clean()
    {
        // Runs before each test, so rows left by earlier tests cannot change which server gets
        // chosen. This includes rows from other classes that share the database.
        for (String table : new String[] { "server_entity", "game_user_footprint", "rear_server_middle_automatic_open",
                "server_open_log", "rear_client_switch", "game_user_white_list", "game_config" })
        {
            jdbc.update("DELETE FROM " + table);
        }
    }

    /**
     * Seeds one server under PID/GID. version goes to server_version, status to server_status,
     * runState to server_run_state and suggest to server_suggest. daysOpen sets open_server_time
     * to that many days ago, or leaves it null.
     */
    private void server(String serverId, String version, String status, int runState, String suggest, Integer daysOpen)
    {
        jdbc.update("INSERT INTO server_entity (server_id, server_name, pid, gid, server_version, server_status, server_run_state,"
                + " server_suggest, open_server_time, server_ip, server_port) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, '127.0.0.1', 7001)",
                serverId, "name-" + serverId, PID, GID, version, status, runState, suggest,
                daysOpen == null ? null : Timestamp.valueOf(LocalDateTime.now().minusDays(daysOpen)));
    }

    /**
     * Records that uid has played on serverId. Any footprint makes the uid an old player, and
     * other players' footprints count toward a queued server's threshold.
     */
    private void footprint(String uid, String serverId)
    {
        jdbc.update("INSERT INTO game_user_footprint (server_id, user_account, create_time) VALUES (?, ?, NOW())", serverId, uid);
    }

    /**
     * Puts serverId into automatic-open plan 7 at position sequence, with threshold stored as
     * angle_threshold. When opened is true, open_server_time is stamped with now. Otherwise it
     * stays null and the server waits its turn.
     */
    private void queue(String serverId, Integer threshold, int sequence, boolean opened)
    {
        jdbc.update("INSERT INTO rear_server_middle_automatic_open (server_automatic_open_id, server_id, angle_threshold,"
                + " server_sequence, open_server_time) VALUES (7, ?, ?, ?, ?)", serverId, threshold, sequence, opened ? Timestamp.valueOf(LocalDateTime.now()) : null);
    }

    /**
     * Minimal testUid body. It is wrapped in a HashMap because Map.of is immutable, and tests
     * later add keys such as alipayVersion.
     */
    private Map<String, Object> body(String testUid)
    {
        return new HashMap<>(Map.of("testUid", testUid, "pid", PID, "gid", GID, "serverVersion", "release"));
    }

    /** A body signed for the Yunfan path: md5 of the values joined by '&', in key order. */
    private Map<String, Object> yunfanBody(String uid, String token)
    {
        Map<String, Object> body = new HashMap<>(Map.of("pid", PID, "gid", GID, "serverVersion", "release", "uid", uid,
                "token", token, "accountName", "acc", "sdkVersionCode", "10", "xygid", "x1"));
        // privateKey sits between accountName and sdkVersionCode, where its name sorts. pid, gid
        // and serverVersion are left out of the sign. For example the string is
        // acc&<key>&10&cs-yf-token&cs-yf-uid&x1.
        String signed = String.join("&", "acc", privateKey, "10", token, uid, "x1");
        // Changing any signed value after this point makes the hex digest stop matching. The
        // wrong-sign test does this with xygid.
        body.put("sign", DigestUtils.md5DigestAsHex(signed.getBytes(StandardCharsets.UTF_8)));
        return body;
    }

    @Test
    void newPlayerUnderThresholdGetsRecommendedServer() throws Exception
    {
        // With no server seeded yet, the guide lookup answers 500 before any setup happens.
        postJson("/server/conductorSuit", body("cs-new")).andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value(containsString("对应的导量服不存在")));

        // s1 is open, with a threshold of 2 and one other player's footprint. The new player
        // therefore still fits and is sent to s1.
        server("s1", "3", "0", 1, "1", 1);
        queue("s1", 2, 1, true);
        footprint("cs-other", "s1");
        // The expected fileVersionName v9 comes from the switch row of type '4'.
        jdbc.update("INSERT INTO rear_client_switch (switch_type, switch_state, version_name) VALUES ('4', '0', 'v9'), ('2', '1', 'dev')");

        String answer = postJson("/server/conductorSuit", body("cs-new")).andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.uid").value("cs-new"))
                .andExpect(jsonPath("$.data.server.serverId").value("s1"))
                .andExpect(jsonPath("$.data.userNewMark").value(true))
                .andExpect(jsonPath("$.data.userSuperMark").value("0"))
                .andExpect(jsonPath("$.data.serverVersion").value(3))
                .andExpect(jsonPath("$.data.isHot").value(true))
                .andExpect(jsonPath("$.data.fileVersionName").value("v9"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // the token lasts the configured seconds
        long expiry = Jwts.parser().setSigningKey(jwtTokenKey).parseClaimsJws(JsonPath.read(answer, "$.data.token")).getBody()
                .getExpiration().getTime();
        // Allows one minute of slack for the time between issuing the token and checking it. For
        // example, with 7200 configured seconds the remaining life must exceed 7,200,000 - 60,000
        // = 7,140,000 ms.
        assertThat(expiry - System.currentTimeMillis()).isGreaterThan(jwtTokenValidTimeSec * 1000 - 60000);
    }

    @Test
    void testUidSkipsTheLoginCheckOnlyWhereTheSettingIsOn() throws Exception
    {
        // Unwraps a possible proxy, so the field is written on the real service object.
        Object service = AopTestUtils.getTargetObject(conductorSuitService);
        // With the shortcut off, the testUid body carries no sign, so it fails at the sign check.
        ReflectionTestUtils.setField(service, "testUidEnabled", false);
        try
        {
            postJson("/server/conductorSuit", body("cs-anyone")).andExpect(jsonPath("$.code").value(500))
                    .andExpect(jsonPath("$.msg").value(containsString("sign错误")));
        }
        finally
        {
            // Restored in finally because this bean lives in a context that later tests share.
            ReflectionTestUtils.setField(service, "testUidEnabled", true);
        }
    }

    @Test
    void newPlayerAtThresholdOpensNextQueuedServer() throws Exception
    {
        // s1 has a threshold of 1 and already one other player, so a new player does not fit
        // there.
        server("s1", "3", "0", 1, "1", 1);
        // s2 comes next in the queue but has status '2'. The answer and the log show it is passed
        // over, and s3 is opened instead.
        server("s2", "3", "2", 4, null, null);
        server("s3", "3", "0", 4, null, null);
        queue("s1", 1, 1, true);
        queue("s2", 1, 2, false);
        queue("s3", 1, 3, false);
        footprint("cs-other", "s1");

        postJson("/server/conductorSuit", body("cs-new2")).andExpect(jsonPath("$.data.server.serverId").value("s3"))
                .andExpect(jsonPath("$.data.server.serverRunState").value(1));

        // Opening writes run state 1, suggest '1' and an open time onto s3.
        assertThat(jdbc.queryForMap("SELECT server_run_state, server_suggest, open_server_time FROM server_entity WHERE server_id = 's3'"))
                .containsEntry("server_run_state", 1).containsEntry("server_suggest", "1").extracting("open_server_time").isNotNull();
        // Exactly one log row, for s3, so s2 was skipped rather than opened.
        assertThat(jdbc.queryForList("SELECT server_id FROM server_open_log", String.class)).containsExactly("s3");
    }

    @Test
    void oldPlayerGetsLastServer() throws Exception
    {
        server("s1", "3", "0", 1, "1", 1);
        // s2 is not suggested, but it holds the player's footprint, so it wins over the suggested
        // s1 and userNewMark is false.
        server("s2", "3", "0", 1, null, 5);
        footprint("cs-old", "s2");

        postJson("/server/conductorSuit", body("cs-old")).andExpect(jsonPath("$.data.server.serverId").value("s2"))
                .andExpect(jsonPath("$.data.userNewMark").value(false));
    }

    @Test
    void yunfanLoginIssuesTokenForServerList() throws Exception
    {
        server("s1", "3", "0", 1, "1", 1);
        // The login-check server answers for this uid with this token, account name and channel.
        // The guide answer's uid is the account name, not the Yunfan uid.
        YUNFAN_ACCOUNTS.put("cs-yf-uid", new YunfanLoginCheck.Account("cs-yf-token", "cs-yf-acc", "cs-channel"));

        String answer = postJson("/server/conductorSuit", yunfanBody("cs-yf-uid", "cs-yf-token"))
                .andExpect(jsonPath("$.data.uid").value("cs-yf-acc"))
                .andExpect(jsonPath("$.data.appChannel").value("cs-channel"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);

        // The issued token on its own identifies the player on serverList, where the account is
        // again the Yunfan account name.
        postJson("/server/serverList", Map.of("token", JsonPath.read(answer, "$.data.token")))
                .andExpect(jsonPath("$.data.account").value("cs-yf-acc"))
                .andExpect(jsonPath("$.data.serverRoleList[0].server.serverId").value("s1"));
    }

    @Test
    void yunfanWrongSignOrRefusedTokenIsRefused() throws Exception
    {
        YUNFAN_ACCOUNTS.put("cs-yf-uid2", new YunfanLoginCheck.Account("cs-yf-token2", "cs-yf-acc2", "cs-channel"));
        Map<String, Object> wrongSign = yunfanBody("cs-yf-uid2", "cs-yf-token2");
        // xygid changes after signing, so the md5 no longer matches and the request stops at the
        // sign check.
        wrongSign.put("xygid", "x2");
        postJson("/server/conductorSuit", wrongSign).andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value(containsString("sign错误")));

        // Correctly signed, but with a token the login-check server does not hold for this uid.
        // The sign passes and the token is refused.
        postJson("/server/conductorSuit", yunfanBody("cs-yf-uid2", "stale-token")).andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value(containsString("token invalid")));
    }

    @Test
    void alipayReviewVersionGetsDevelopServer() throws Exception
    {
        // dev has server_version 1 and rel has 3. The configured alipayVersion is 2.0.
        server("dev", "1", "0", 1, "1", 1);
        server("rel", "3", "0", 1, "1", 1);
        jdbc.update("INSERT INTO game_config (config_key, config_value) VALUES ('alipayVersion', '2.0')");
        YUNFAN_ACCOUNTS.put("cs-ali-uid", new YunfanLoginCheck.Account("cs-ali-token", "cs-ali-acc", "alipay"));

        Map<String, Object> review = yunfanBody("cs-ali-uid", "cs-ali-token");
        // Equal to the configured value, so this is a review version: it gets dev and
        // serverVersion 1.
        review.put("alipayVersion", "2.0");
        postJson("/server/alipayConductorSuit", review).andExpect(jsonPath("$.data.uid").value("cs-ali-acc"))
                .andExpect(jsonPath("$.data.server.serverId").value("dev"))
                .andExpect(jsonPath("$.data.reviewVersion").value(true))
                .andExpect(jsonPath("$.data.serverVersion").value(1));

        // A testUid body with 1.9, which differs from 2.0. It gets rel and serverVersion 3, and
        // the version rule applies on the testUid path as well.
        Map<String, Object> released = body("cs-ali");
        released.put("alipayVersion", "1.9");
        postJson("/server/alipayConductorSuit", released).andExpect(jsonPath("$.data.server.serverId").value("rel"))
                .andExpect(jsonPath("$.data.reviewVersion").value(false))
                .andExpect(jsonPath("$.data.serverVersion").value(3));
    }

    @Test
    void huaweiVersionChoosesBranch() throws Exception
    {
        server("dev", "1", "0", 1, "1", 1);
        server("trial", "2", "0", 1, "1", 1);
        server("rel", "3", "0", 1, "1", 1);
        // Configured huaweiVersion 5. dev, trial and rel have server_version 1, 2 and 3.
        jdbc.update("INSERT INTO game_config (config_key, config_value) VALUES ('huaweiVersion', '5')");
        YUNFAN_ACCOUNTS.put("cs-hw-uid", new YunfanLoginCheck.Account("cs-hw-token", "cs-hw-acc", "huawei"));

        Map<String, Object> equal = yunfanBody("cs-hw-uid", "cs-hw-token");
        // Equal to the configured 5, so it gets dev and serverVersion 1.
        equal.put("huaweiVersion", 5);
        postJson("/server/huaweiConductorSuit", equal).andExpect(jsonPath("$.data.uid").value("cs-hw-acc"))
                .andExpect(jsonPath("$.data.server.serverId").value("dev")).andExpect(jsonPath("$.data.serverVersion").value(1));

        // 6, above the configured 5, gives trial. 4, below it, gives rel.
        Map<Integer, String> expected = new HashMap<>(Map.of(6, "trial", 4, "rel"));
        // A HashMap accepts a null key, which Map.of refuses. postJson then leaves huaweiVersion
        // out of the JSON, so this case checks a missing version, which gets trial.
        expected.put(null, "trial");
        for (Map.Entry<Integer, String> entry : expected.entrySet())
        {
            // A fresh body on each pass, because the previous one was changed.
            Map<String, Object> body = body("cs-hw");
            body.put("huaweiVersion", entry.getKey());
            postJson("/server/huaweiConductorSuit", body).andExpect(jsonPath("$.data.server.serverId").value(entry.getValue()));
        }
    }
}
