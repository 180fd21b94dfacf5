/*
 * Base class for the API tests. It boots the full application context with MockMvc, a JdbcTemplate
 * and the JWT signing key, and points the login-status URL at a local Yunfan login-check HTTP
 * server. Subclasses seed and clear tables through jdbc and send JSON requests through postJson.
 */
package com.ruoyi.game;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.ruoyi.stubs.YunfanLoginCheck;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.util.Map;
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
 * The application's own context with MockMvc and MariaDB, testUid on; the Yunfan login check stand-in runs on a free
 * loopback port and answers from {@link #YUNFAN_ACCOUNTS}, which a test may fill.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestBase
{
    /**
     * This map is shared by every test class and thread, and nothing here clears it. An account
     * added by one test stays for later ones, so each test uses its own uids.
     */
    protected static final Map<String, YunfanLoginCheck.Account> YUNFAN_ACCOUNTS = new ConcurrentHashMap<>();

    private static HttpServer yunfan;

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    @Value("${jwt.jwtTokenKey}")
    protected String jwtTokenKey;

    @DynamicPropertySource
    static void outsideServers(DynamicPropertyRegistry registry) throws IOException
    {
        // The server is started once per JVM and then reused, because this method runs again for
        // each test class that builds a context. Port 0 lets the OS pick a free port.
        if (yunfan == null)
        {
            yunfan = YunfanLoginCheck.start(0, YUNFAN_ACCOUNTS);
        }
        // The port is read back from the bound address, so the URL names whatever port the OS
        // gave.
        registry.add("meta.data.login-status.loginXuYang-url", () -> "http://127.0.0.1:" + yunfan.getAddress().getPort());
        // Turns the testUid shortcut on for every subclass. ConductorSuitTest turns the service
        // field off only inside one test and turns it back on afterwards.
        registry.add("login.testUidEnabled", () -> "true");
    }

    protected ResultActions postJson(String url, Object body) throws Exception
    {
        // The body is serialised with fastjson. By default fastjson leaves map entries with a null
        // value out of the JSON, so a null puts no key in the request at all.
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }
}
