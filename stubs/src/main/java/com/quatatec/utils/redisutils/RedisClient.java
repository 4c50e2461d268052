package com.quatatec.utils.redisutils;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.util.concurrent.TimeUnit;

// Stand-in for the maker's Redis client on Spring's StringRedisTemplate; times in seconds, 0 = no expiry.
@Component
public class RedisClient {

    private final StringRedisTemplate stringRedisTemplate;

    public RedisClient(StringRedisTemplate stringRedisTemplate) {
        this.stringRedisTemplate = stringRedisTemplate;
    }

    public boolean exists(String key) {
        return Boolean.TRUE.equals(stringRedisTemplate.hasKey(key));
    }

    public String get(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }

    public void set(String key, Object value, long seconds) {
        if (seconds > 0) {
            stringRedisTemplate.opsForValue().set(key, String.valueOf(value), seconds, TimeUnit.SECONDS);
        } else {
            stringRedisTemplate.opsForValue().set(key, String.valueOf(value));
        }
    }
}
