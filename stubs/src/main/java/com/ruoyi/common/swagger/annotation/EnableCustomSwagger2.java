// Stand-in for the RuoYi framework's @EnableCustomSwagger2 (not on Maven Central): a plain marker, no API docs are served.
package com.ruoyi.common.swagger.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableCustomSwagger2
{
}
