/*
 * Starts the Spring Boot application, then tries to start a script hot-load watcher on a library
 * directory and a script directory. If the watcher fails to start, the exception is caught and
 * logged, so the running service keeps serving. The startup banner is printed whether or not hot
 * loading started.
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
 * client-game
 *
 */
@EnableCustomConfig
@EnableCustomSwagger2
@EnableRyFeignClients
@SpringBootApplication
public class RhGameApplication
{
    private static final Logger log = LoggerFactory.getLogger(RhGameApplication.class);

    public static void main(String[] args)
    {
        // The context is fully up before the watcher starts, so a hot-load failure cannot stop the
        // web service.
        SpringApplication.run(RhGameApplication.class, args);

        // 初始化脚本热加载
        try {
            ScriptHotLoadWatch.start("./libPath", "./scriptPath");
            log.info("客户端登录模块:热加载功能,启动成功");
        } catch (Exception e) {
            log.info("客户端登录模块:热加载功能,启动失败");
        }

        System.out.println("(♥◠‿◠)ﾉﾞ  客户端登录模块启动成功   ლ(´ڡ`ლ)ﾞ");
    }
}
