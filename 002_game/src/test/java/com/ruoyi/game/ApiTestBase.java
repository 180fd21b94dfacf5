/*
 * Sets up the Spring Boot context for the endpoint tests: MockMvc and a JdbcTemplate on the
 * application's database, plus local HTTP servers for WeChat code-to-session and the real-name
 * system, whose addresses are written into the application's properties. The servers are started
 * once and read static concurrent tables, so a test fills a table before calling an endpoint, and
 * entries stay there for later tests. postJson turns any body into JSON with fastjson and posts
 * it.
 */
package com.ruoyi.game;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.ruoyi.stubs.NppaRealName;
import com.ruoyi.stubs.WeChatCodeToSession;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The application's own context with MockMvc, MariaDB and Redis (through the endpoints), testUid on; the WeChat and real-name system
 * stand-ins run on free loopback ports and answer from the tables here, which a test may fill.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestBase
{
    /**
     * WeChat codes the local server accepts, with the appid, secret and openid each one stands
     * for; concurrent because the HTTP server reads it on its own thread.
     */
    protected static final Map<String, WeChatCodeToSession.Session> WECHAT_SESSIONS = new ConcurrentHashMap<>();

    /**
     * ai values the real-name server reports as known when a result is queried.
     */
    protected static final Set<String> NPPA_AIS = ConcurrentHashMap.newKeySet();

    /**
     * Identity number to name pairs that pass the real-name check.
     */
    protected static final Map<String, String> NPPA_IDENTITIES = new ConcurrentHashMap<>();

    /** the real-name secret of application.yml */
    protected static final String NPPA_SECRET = "0123456789abcdef0123456789abcdef";

    /**
     * Static, so a rebuilt context reuses the running servers and their ports.
     */
    protected static HttpServer weChat;

    protected static HttpServer nppa;

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    @Value("${jwt.jwtTokenKey}")
    protected String jwtTokenKey;

    @DynamicPropertySource
    static void outsideServers(DynamicPropertyRegistry registry) throws IOException
    {
        // The property source can run once per context built; the null check starts the servers
        // only the first time, and port 0 lets the system pick a free port.
        if (weChat == null)
        {
            weChat = WeChatCodeToSession.start(0, WECHAT_SESSIONS);
            nppa = NppaRealName.start(0, NPPA_SECRET, NPPA_AIS, NPPA_IDENTITIES);
        }
        registry.add("login.wxSessionUrl", () -> "http://127.0.0.1:" + weChat.getAddress().getPort() + "/sns/jscode2session");
        // Lets a request name a testUid in place of a login check; ConductorSuitTest turns it off
        // to show the difference.
        registry.add("login.testUidEnabled", () -> "true");
        registry.add("nppa.checkUrl", () -> "http://127.0.0.1:" + nppa.getAddress().getPort() + "/idcard/authentication/check");
        registry.add("nppa.queryUrl", () -> "http://127.0.0.1:" + nppa.getAddress().getPort() + "/idcard/authentication/query");
        registry.add("nppa.loginoutUrl", () -> "http://127.0.0.1:" + nppa.getAddress().getPort() + "/behavior/collection/loginout");
    }

    protected ResultActions postJson(String url, Object body) throws Exception
    {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }
}
