/*
 * Exercises the account endpoints end to end: registration, password log on, token-only log on and
 * log off, real-name checks that change the stored state, and the result query and behaviour
 * report sent on to the local real-name server. Each test starts from an empty account table;
 * token entries kept outside the database are not cleared. Expected messages are the service's
 * exact strings, so editing them there breaks these assertions. withSecret swaps the service's
 * private key field by reflection to provoke refusals and restores it afterwards.
 */
package com.ruoyi.game;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jayway.jsonpath.JsonPath;
import com.ruoyi.game.service.impl.GameIdCardAuthServiceImpl;
import com.ruoyi.game.utils.EncryptionUtils;
import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The /authentication endpoints of 002: accounts in MariaDB, client tokens in Redis, the result query and behaviour report
 * through the real-name system stand-in.
 */
class AuthenticationEndpointsTest extends ApiTestBase
{
    @Value("${login.clientSecretKey}")
    String clientSecretKey;

    @Value("${jwt.jwtClientTokenKey}")
    String jwtClientTokenKey;

    @Value("${jwt.jwtClientTokenValidTimeSec}")
    long jwtClientTokenValidTimeSec;

    @Autowired
    GameIdCardAuthServiceImpl gameIdCardAuthService;

    @BeforeEach
    void clean()
    {
        // Only the account table is cleared, so a test that registers a1 never meets an earlier
        // a1.
        jdbc.update("DELETE FROM game_user_account");
    }

    /**
     * Asserts success right away, so a failed registration stops the test at this point instead of
     * in a later log on.
     */
    void register(String account, String password) throws Exception
    {
        postJson("/authentication/userRegister", Map.of("userRegisterAccount", account, "userRegisterPassword", password))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void registerLogOnWithPasswordThenTokenAloneAndLogOff() throws Exception
    {
        register("a1", "pw1");
        // A second registration of the same account is refused whatever password it carries.
        postJson("/authentication/userRegister", Map.of("userRegisterAccount", "a1", "userRegisterPassword", "other"))
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value("此账号已存在!"));

        String answer = postJson("/authentication/userLogOn", Map.of("userRegisterAccount", "a1", "userRegisterPassword", "pw1"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.authenticationState").value(1))
                .andReturn().getResponse().getContentAsString();
        // dataJson arrives as a JSON string inside the answer, so it is parsed a second time.
        JSONObject dataJson = JSON.parseObject(JsonPath.<String>read(answer, "$.data.dataJson"));
        assertThat(dataJson.getString("uid")).isEqualTo("a1");
        String sign = dataJson.getString("sign");
        // The sign is computed over the remaining fields, so it is removed before being recomputed
        // with the client secret.
        dataJson.remove("sign");
        assertThat(sign).isEqualTo(EncryptionUtils.calSign(dataJson, clientSecretKey));

        String token = JsonPath.read(answer, "$.data.clientToken");
        // the client token holds the account, not the password, and lasts the configured seconds
        Claims claims = Jwts.parser().setSigningKey(jwtClientTokenKey).parseClaimsJws(token).getBody();
        // Allows 60 seconds of slack: with a validity of 3600 s, more than 3,540,000 ms must
        // remain.
        assertThat(claims.getExpiration().getTime() - System.currentTimeMillis()).isGreaterThan(jwtClientTokenValidTimeSec * 1000 - 60000);
        // Any further claim, such as an issue time, would fail this check.
        assertThat(claims.keySet()).containsOnly("userRegisterAccount", "exp");
        // Three rounds show that each returned token works for the next log on.
        for (int i = 0; i < 3; i++)
        {
            // each token-only log on replaces the token with the one it answers (the same one within a second)
            answer = postJson("/authentication/userLogOn", Map.of("clientToken", token))
                    .andExpect(jsonPath("$.code").value(200))
                    .andReturn().getResponse().getContentAsString();
            assertThat(JSON.parseObject(JsonPath.<String>read(answer, "$.data.dataJson")).getString("uid")).isEqualTo("a1");
            token = JsonPath.read(answer, "$.data.clientToken");
        }

        postJson("/authentication/userLogOff", Map.of("clientToken", token)).andExpect(jsonPath("$.data").value(true));
        // The token that was just logged off is refused with the expired message.
        postJson("/authentication/userLogOn", Map.of("clientToken", token))
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value("登录信息已过期,请重新输入账号密码!"));
    }

    @Test
    void logOnRefusesWrongPasswordUnknownAccountAndMissingParts() throws Exception
    {
        register("a1", "pw1");
        postJson("/authentication/userLogOn", Map.of("userRegisterAccount", "a1", "userRegisterPassword", "wrong"))
                .andExpect(jsonPath("$.msg").value("此账号密码错误,请重新输入!"));
        postJson("/authentication/userLogOn", Map.of("userRegisterAccount", "nobody", "userRegisterPassword", "pw1"))
                .andExpect(jsonPath("$.msg").value("此账号不存在!"));
        postJson("/authentication/userLogOn", Map.of())
                .andExpect(jsonPath("$.msg").value("账号或密码缺失,请重新输入账号密码!"));
        postJson("/authentication/userLogOn", Map.of("userRegisterPassword", "pw1"))
                .andExpect(jsonPath("$.msg").value("账号缺失,请重新输入!"));
        postJson("/authentication/userLogOn", Map.of("userRegisterAccount", "a1"))
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value("密码缺失,请重新输入!"));
    }

    @Test
    void quickAuthenticationMarksTheAccountTheRealNameSystemPassesAndRefusesAnUnknownOne() throws Exception
    {
        register("a1", "pw1");
        // Only this number with this name passes the real-name check.
        NPPA_IDENTITIES.put("110101200001011234", "Name");
        // A wrong name gives state false and leaves the row at 1.
        postJson("/authentication/userAuthentication", Map.of("ai", "ai-1", "name", "Other", "idNum", "110101200001011234",
                "userRegisterAccount", "a1")).andExpect(jsonPath("$.data.state").value(false));
        String state = "SELECT authentication_state FROM game_user_account WHERE user_register_account = 'a1'";
        assertThat(jdbc.queryForObject(state, Integer.class)).isOne();
        Map<String, String> body = Map.of("ai", "ai-1", "name", "Name", "idNum", "110101200001011234", "userRegisterAccount", "a1");
        postJson("/authentication/userAuthentication", body)
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.state").value(true));
        // A passing check writes 0 to the row, and the next log on reports it.
        assertThat(jdbc.queryForObject(state, Integer.class)).isZero();
        postJson("/authentication/userLogOn", Map.of("userRegisterAccount", "a1", "userRegisterPassword", "pw1"))
                .andExpect(jsonPath("$.data.authenticationState").value(0));

        // An account that was never registered is refused with the not-registered message.
        postJson("/authentication/userAuthentication", Map.of("ai", "ai-1", "name", "Name", "idNum", "1", "userRegisterAccount", "nobody"))
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value("您还未注册账号,请注册账号后进行实名!"));
    }

    @Test
    void resultQueryAnswersFromTheRealNameSystem() throws Exception
    {
        // No account is registered here, so the answer depends on the ai alone.
        NPPA_AIS.add("ai-known");
        Map<String, String> known = Map.of("ai", "ai-known", "name", "Name", "idNum", "1", "userRegisterAccount", "a1");
        postJson("/authentication/userAuthenticationResult", known).andExpect(jsonPath("$.data").value(true));
        postJson("/authentication/userAuthenticationResult", Map.of("ai", "ai-unknown", "name", "Name", "idNum", "1",
                "userRegisterAccount", "a1")).andExpect(jsonPath("$.data").value(false));
        // When the request is made with another secret, the real-name server refuses it and the
        // query answers false instead of an error code.
        withSecret("ffeeddccbbaa99887766554433221100", () -> postJson("/authentication/userAuthenticationResult", known)
                .andExpect(jsonPath("$.data").value(false)));
    }

    @Test
    void behaviourReportIsAcceptedAndAnErrorWhenRefused() throws Exception
    {
        // ot is the current time in milliseconds; the other fields are fixed values the local
        // server accepts.
        Map<String, Object> report = Map.of("no", 1, "si", "s1", "bt", 1, "ot", System.currentTimeMillis(), "ct", 0,
                "di", "device-1", "pi", "1fffbl6st3fbp199i8zh5ggcp84fgo3rj7pn1y");
        postJson("/authentication/userBehaviorReport", report)
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data").value(true));
        // A refused report becomes code 500 with the report-failed message, unlike the result
        // query, which answers false.
        withSecret("ffeeddccbbaa99887766554433221100", () -> postJson("/authentication/userBehaviorReport", report)
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.msg").value("用户行为上报失败!")));
    }

    /**
     * Like Runnable but allowed to throw, so MockMvc checks can run inside withSecret.
     */
    interface Call
    {
        void run() throws Exception;
    }

    /** runs the call while the service signs and encrypts with another secret than the real-name system's */
    void withSecret(String secret, Call call) throws Exception
    {
        // The field is found by its name SECRET_KEY; renaming it in the service breaks these
        // tests.
        ReflectionTestUtils.setField(gameIdCardAuthService, "SECRET_KEY", secret);
        try
        {
            call.run();
        }
        finally
        {
            // Restored even when an assertion fails, because later tests share the same bean in
            // the cached context.
            ReflectionTestUtils.setField(gameIdCardAuthService, "SECRET_KEY", NPPA_SECRET);
        }
    }
}
