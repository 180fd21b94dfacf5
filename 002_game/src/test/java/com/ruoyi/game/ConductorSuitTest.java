/*
 * Checks the guide-server endpoint against rows written straight into the database: before each
 * test seven tables are cleared, zone z1 and a suggested open server s1 are added, and each
 * request carries pid p1, gid g1 and version 3 plus keys chosen per test. Footprints mark a player
 * as old, queue rows make the service open the next server once a server's player count reaches
 * its threshold, and white-list rows make super users. Issued tokens are passed to
 * /server/serverList to show both endpoints accept the same signing key. The WeChat cases register
 * codes in the shared table of ApiTestBase.
 */
package com.ruoyi.game;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.jayway.jsonpath.JsonPath;
import com.ruoyi.game.service.impl.ConductorSuitServiceImpl;
import com.ruoyi.stubs.WeChatCodeToSession;
import io.jsonwebtoken.Jwts;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.util.DigestUtils;

/**
 * /server/conductorSuit: the guide server for new and old players (and the automatic opening of the next queued
 * server), and the sign-in paths (testUid, the three WeChat variants, the self-run signed dataJson); the token it
 * issues is accepted by /server/serverList.
 */
class ConductorSuitTest extends ApiTestBase
{
    @Value("${login.clientSecretKey}")
    String clientSecretKey;

    @Value("${login.appid}")
    String appid;

    @Value("${login.secret}")
    String secret;

    @Value("${login.appidNew}")
    String appidNew;

    @Value("${login.secretNew}")
    String secretNew;

    @Value("${login.appidNewTwo}")
    String appidNewTwo;

    @Value("${login.secretNewTwo}")
    String secretNewTwo;

    @Value("${jwt.jwtTokenValidTimeSec}")
    long jwtTokenValidTimeSec;

    @Autowired
    ConductorSuitServiceImpl conductorSuitService;

    @BeforeEach
    void clean()
    {
        for (String table : new String[] { "server_entity", "game_zone", "game_user_footprint", "rear_server_middle_automatic_open",
                "server_open_log", "game_user_white_list", "rear_client_switch" })
        {
            // Clearing these tables means footprint and open-log counts start at zero in every
            // test.
            jdbc.update("DELETE FROM " + table);
        }
        jdbc.update("INSERT INTO game_zone (zone_id, zone_name, zone_order) VALUES ('z1', 'Zone One', 1)");
        server("s1", "0", 1, "2024-01-01 00:00:00");
        // Marks every server as suggested; at this point s1 is the only one.
        jdbc.update("UPDATE server_entity SET server_suggest = '1'");
    }

    /** a release server of p1/g1 in zone z1 */
    void server(String serverId, String status, int runState, String openTime)
    {
        // Status and run state are passed as given; the tests use status 0 with run state 1 for an
        // open server and run state 4 for a queued one.
        jdbc.update("INSERT INTO server_entity (server_id, server_name, region_id, pid, gid, server_version, server_status,"
                + " server_run_state, open_server_time, server_ip, server_port) VALUES (?, ?, 'z1', 'p1', 'g1', '3', ?, ?, ?, '10.0.0.1', 7000)",
                serverId, "name-" + serverId, status, runState, openTime);
    }

    void footprint(String serverId, String uid, String time)
    {
        jdbc.update("INSERT INTO game_user_footprint (server_id, user_account, create_time) VALUES (?, ?, ?)", serverId, uid, time);
    }

    void queue(String serverId, Integer threshold, int sequence)
    {
        // Every row shares automatic-open id 1, so all queued servers form one queue ordered by
        // server_sequence.
        jdbc.update("INSERT INTO rear_server_middle_automatic_open (server_automatic_open_id, server_id, angle_threshold, server_sequence)"
                + " VALUES (1, ?, ?, ?)", serverId, threshold, sequence);
    }

    ResultActions suit(Object... keyValues) throws Exception
    {
        // A mutable copy, so later pairs can replace the defaults, as some tests do with pid and
        // serverVersion.
        Map<String, Object> body = new HashMap<>(Map.of("pid", "p1", "gid", "g1", "serverVersion", "3"));
        // keyValues alternates key and value; an odd count would throw
        // ArrayIndexOutOfBoundsException on the last value.
        for (int i = 0; i < keyValues.length; i += 2)
        {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return postJson("/server/conductorSuit", body);
    }

    /** the issued token is accepted by /server/serverList, which answers for the uid and release servers */
    void tokenAccepted(ResultActions suit, String uid) throws Exception
    {
        String token = JsonPath.read(suit.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), "$.data.token");
        postJson("/server/serverList", Map.of("token", token))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.account").value(uid))
                .andExpect(jsonPath("$.data.serverVersion").value("3"))
                .andExpect(jsonPath("$.data.serverRoleList[0].server.serverId").value("s1"));
    }

    String selfRun(String uid, long time, String key)
    {
        // The sign is the MD5 hex of time, uid and the key joined in this order, for example
        // time=<ms>&uid=self-1&<key>.
        String sign = DigestUtils.md5DigestAsHex(("time=" + time + "&uid=" + uid + "&" + key).getBytes(StandardCharsets.UTF_8));
        return JSON.toJSONString(Map.of("uid", uid, "time", time, "sign", sign));
    }

    @Test
    void newPlayerUnderTheThresholdGetsTheGuideServerWithItsZone() throws Exception
    {
        // Threshold 2 with one earlier footprint leaves the new player on s1 and opens nothing, as
        // the open-log count confirms.
        queue("s1", 2, 1);
        footprint("s1", "someone-else", "2024-01-01");
        // The request sends version release, yet tokenAccepted still expects serverList to report
        // version 3.
        ResultActions suit = suit("testUid", "cs-new", "serverVersion", "release")
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.uid").value("cs-new"))
                .andExpect(jsonPath("$.data.userSuperMark").value("0"))
                .andExpect(jsonPath("$.data.server.serverId").value("s1"))
                .andExpect(jsonPath("$.data.server.zoneName").value("Zone One"))
                .andExpect(jsonPath("$.data.server.userNewMark").value(true));
        tokenAccepted(suit, "cs-new");
        // the token lasts the configured seconds
        String token = JsonPath.read(suit.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), "$.data.token");
        // 60 seconds of slack cover the time between issuing the token and this check.
        assertThat(Jwts.parser().setSigningKey(jwtTokenKey).parseClaimsJws(token).getBody().getExpiration().getTime()
                - System.currentTimeMillis()).isGreaterThan(jwtTokenValidTimeSec * 1000 - 60000);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM server_open_log", Integer.class)).isZero();
        // An unknown pid has no guide server and ends in a 500 whose message contains this text.
        suit("testUid", "cs-new", "pid", "p9")
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg", containsString("pidGid对应的导量服不存在")));
    }

    @Test
    void testUidSkipsTheLoginCheckOnlyWhereTheSettingIsOn() throws Exception
    {
        // getTargetObject unwraps any proxy, so the field is changed on the object that does the
        // work.
        Object service = AopTestUtils.getTargetObject(conductorSuitService);
        ReflectionTestUtils.setField(service, "testUidEnabled", false);
        try
        {
            // With the setting off, testUid is ignored and the request fails as a self-run login
            // without dataJson.
            suit("testUid", "cs-anyone")
                    .andExpect(jsonPath("$.code").value(500))
                    .andExpect(jsonPath("$.msg").value("自研-登录秘钥串参数缺少参数,请重新登录!"));
        }
        finally
        {
            // Restored in finally, because later tests in the shared context expect testUid to
            // work.
            ReflectionTestUtils.setField(service, "testUidEnabled", true);
        }
    }

    @Test
    void newPlayerAtTheThresholdOpensTheNextQueuedPreparingServer() throws Exception
    {
        // s2 comes before s3 in the queue but has status 2; the test expects it to be passed over
        // and s3, the next status 0 server, to be opened.
        server("s2", "2", 4, null);
        server("s3", "0", 4, null);
        queue("s1", 1, 1);
        queue("s2", 1, 2);
        queue("s3", 1, 3);
        // One footprint on s1 reaches threshold 1 and sets off the automatic opening.
        footprint("s1", "someone-else", "2024-01-01");
        suit("testUid", "cs-new")
                .andExpect(jsonPath("$.data.server.serverId").value("s3"))
                .andExpect(jsonPath("$.data.server.serverRunState").value(1))
                .andExpect(jsonPath("$.data.server.userNewMark").value(true));
        // Opening is expected to mark s3 suggested, set run state 1 and an open time, and write
        // exactly one open-log row.
        assertThat(jdbc.queryForMap("SELECT server_suggest, server_run_state, open_server_time FROM server_entity WHERE server_id = 's3'"))
                .containsEntry("server_suggest", "1").containsEntry("server_run_state", 1).extracting("open_server_time").isNotNull();
        assertThat(jdbc.queryForList("SELECT server_id FROM server_open_log", String.class)).containsExactly("s3");
        // The skipped s2 keeps no open time.
        assertThat(jdbc.queryForObject("SELECT open_server_time FROM server_entity WHERE server_id = 's2'", Object.class)).isNull();
    }

    @Test
    void oldPlayerGetsTheLastServerAndWhiteListedPlayersAreSuperUsers() throws Exception
    {
        server("s2", "0", 1, "2024-01-01 00:00:00");
        // The later footprint, on s2, decides the old player's server, even though s1 was visited
        // too.
        footprint("s2", "cs-old", "2024-03-01");
        footprint("s1", "cs-old", "2024-02-01");
        // A white-list row raises userSuperMark to 1.
        jdbc.update("INSERT INTO game_user_white_list (uid) VALUES ('cs-old')");
        suit("testUid", "cs-old")
                .andExpect(jsonPath("$.data.server.serverId").value("s2"))
                .andExpect(jsonPath("$.data.server.zoneName").value("Zone One"))
                .andExpect(jsonPath("$.data.server.userNewMark").value(false))
                .andExpect(jsonPath("$.data.userSuperMark").value("1"));
    }

    @Test
    void weChatVariantsSignInWithTheirOwnAppidAndSecret() throws Exception
    {
        // Row index is sdkType minus 1; each code is registered for that variant's appid and
        // secret, and its openid becomes the uid.
        String[][] variants = { { appid, secret }, { appidNew, secretNew }, { appidNewTwo, secretNewTwo } };
        for (int sdkType = 1; sdkType <= 3; sdkType++)
        {
            String[] pair = variants[sdkType - 1];
            WECHAT_SESSIONS.put("code-" + sdkType, new WeChatCodeToSession.Session(pair[0], pair[1], "open-" + sdkType));
            ResultActions suit = suit("sdkType", sdkType, "dataJson", "{\"code\":\"code-" + sdkType + "\"}")
                    .andExpect(jsonPath("$.code").value(200))
                    .andExpect(jsonPath("$.data.uid").value("open-" + sdkType));
            tokenAccepted(suit, "open-" + sdkType);
        }
        // code-1 belongs to the first variant's credentials, so variant 2 receives the
        // invalid-code error.
        suit("sdkType", 2, "dataJson", "{\"code\":\"code-1\"}")
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg", containsString("errCode: " + WeChatCodeToSession.INVALID_CODE)));
        // dataJson without a code is refused with the missing-parameter message.
        suit("sdkType", 3, "dataJson", "{}")
                .andExpect(jsonPath("$.msg").value("微信-登录秘钥串参数缺少参数,请重新登录!"));
    }

    @Test
    void selfRunDataJsonNeedsTheSignAndATimeWithinFifteenMinutes() throws Exception
    {
        long now = System.currentTimeMillis();
        tokenAccepted(suit("sdkType", 0, "dataJson", selfRun("self-1", now, clientSecretKey))
                .andExpect(jsonPath("$.data.uid").value("self-1")), "self-1");
        // 14 minutes old still passes while 16 minutes fails below, so the allowed age lies
        // between the two.
        suit("sdkType", 0, "dataJson", selfRun("self-1", now - 14 * 60000, clientSecretKey))
                .andExpect(jsonPath("$.code").value(200));
        // Four refusals: a wrong key, a stale time, text that is not JSON, and JSON without a uid.
        Map<String, String> refusals = Map.of(
                selfRun("self-1", now, "wrong-key"), "登录解析sign错误,请重新登录!",
                selfRun("self-1", now - 16 * 60000, clientSecretKey), "登录过期,请重新登录",
                "not json", "自研-登录解析json错误,请重新登录!",
                "{\"time\":1,\"sign\":\"x\"}", "自研-登录秘钥串参数缺少参数,请重新登录!");
        for (Map.Entry<String, String> refusal : refusals.entrySet())
        {
            suit("sdkType", 0, "dataJson", refusal.getKey())
                    .andExpect(jsonPath("$.code").value(500))
                    .andExpect(jsonPath("$.msg").value(refusal.getValue()));
        }
    }
}
