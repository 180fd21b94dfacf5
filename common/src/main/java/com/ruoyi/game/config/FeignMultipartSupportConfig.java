/*
 * Provides a Feign encoder that sends object parameters as form fields, and wraps Spring's
 * converter-based encoder for other bodies.
 */
package com.ruoyi.game.config;

import feign.codec.Encoder;
import feign.form.spring.SpringFormEncoder;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.cloud.openfeign.support.SpringEncoder;
import org.springframework.context.annotation.Bean;

/**
 * Feign表单编码配置: 对象参数按 multipart/form-data 表单字段发送
 */
public class FeignMultipartSupportConfig {

    @Autowired
    private ObjectFactory<HttpMessageConverters> messageConverters;

    @Bean
    public Encoder feignFormEncoder() {
        // SpringEncoder reads the converters from the factory at encode time.
        return new SpringFormEncoder(new SpringEncoder(messageConverters));
    }
}
