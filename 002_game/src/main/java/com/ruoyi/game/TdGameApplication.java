/*
 * Starts the Spring Boot application, then starts ScriptHotLoadWatch on two relative directories;
 * if that second step throws, the error is logged and swallowed, so the service keeps running and
 * still prints its startup banner.
 */
package com.ruoyi.game;

import com.ruoyi.common.security.annotation.EnableCustomConfig;
import com.ruoyi.common.security.annotation.EnableRyFeignClients;
import com.ruoyi.common.swagger.annotation.EnableCustomSwagger2;
import com.windforce.framework.agent.ScriptHotLoadWatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动程序
 *
 */
@EnableCustomConfig
@EnableCustomSwagger2
@EnableRyFeignClients
@SpringBootApplication
public class TdGameApplication {
    private static final Logger log = LoggerFactory.getLogger(TdGameApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(TdGameApplication.class, args);
        try {
            // 启动热更模块
            ScriptHotLoadWatch.start("./libPath","./scriptPath");
            log.info("登录模块:热加载功能,启动成功");
        } catch (Exception e) {
            log.info("登录模块:热加载功能,启动失败");
        }
        System.out.println("(♥◠‿◠)ﾉﾞ  登录模块启动成功   ლ(´ڡ`ლ)ﾞ");
    }
}
