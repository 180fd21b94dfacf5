// Stand-in for the RuoYi framework's @EnableRyFeignClients (not on Maven Central): enables the Feign clients under com.ruoyi.
package com.ruoyi.common.security.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import org.springframework.cloud.openfeign.EnableFeignClients;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@EnableFeignClients(basePackages = "com.ruoyi")
public @interface EnableRyFeignClients
{
}
