/*
 * Starts the real application through main on fixed port 9291, outside any Spring test context. It
 * checks both the console output and a live HTTP answer from /server/testAndVerify.
 */
package com.ruoyi.game;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Start: main brings up the whole application, reports the missing hot-load folders and keeps serving.
 */
@ExtendWith(OutputCaptureExtension.class)
class RhGameApplicationTest
{
    @Test
    void mainStartsAndServes(CapturedOutput output) throws Exception
    {
        // The port is fixed, so this test needs 9291 free.
        RhGameApplication.main(new String[] { "--server.port=9291" });

        // Both messages must appear: the hot-load failure is logged, yet startup still reports
        // success.
        assertThat(output).contains("热加载功能,启动失败").contains("启动成功   ლ(´ڡ`ლ)ﾞ");
        HttpResponse<String> response = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://127.0.0.1:9291/server/testAndVerify")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertThat(response.body()).isEqualTo("登录模块正常");
    }
}
