// Stand-in for the RuoYi framework's @Excel (not on Maven Central): export column metadata, read by nothing here.
package com.ruoyi.common.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Excel
{
    String name() default "";

    double width() default 16;

    String dateFormat() default "";
}
