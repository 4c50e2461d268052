package com.quatatec.customized.config;

import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * The Object template: string keys, values as fastjson JSON, so an object stored comes back as a fastjson JSONObject
 * (the Weimeng coupon retry reads its parked entries so).
 */
@Configuration
public class RedisConfig {

    @Bean
    public RedisTemplate<Object, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<Object, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        // Keys are written as plain strings; a key that is not a String fails to serialize.
        template.setKeySerializer(new StringRedisSerializer());
        // Values come back untyped, as fastjson structures. Hash keys and values are not set, so
        // they keep the template's default serializer.
        template.setValueSerializer(new FastJsonRedisSerializer<>(Object.class));
        return template;
    }
}
