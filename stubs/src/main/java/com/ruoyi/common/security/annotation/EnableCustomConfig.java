// Stand-in for the RuoYi framework's @EnableCustomConfig (not on Maven Central): registers the MyBatis
// mappers under com.ruoyi and the framework's exception handler.
package com.ruoyi.common.security.annotation;

import com.ruoyi.common.security.handler.GlobalExceptionHandler;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@MapperScan("com.ruoyi.**.mapper")
@Import(GlobalExceptionHandler.class)
public @interface EnableCustomConfig
{
}
