package com.quatatec.utils.redisutils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.util.concurrent.TimeUnit;

// Stand-in for the maker's Redis string helper on Spring's StringRedisTemplate; times in ms.
@Component
public class RedisTemplateServiceImpl<K, V> implements RedisTemplateService<K, V> {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    @SuppressWarnings("unchecked")
    public V stringGetStringByKey(String key) {
        return (V) stringRedisTemplate.opsForValue().get(key);
    }

    @Override
    public void stringSetValueAndExpireTime(String key, V value, long expireMillis) {
        stringRedisTemplate.opsForValue().set(key, String.valueOf(value), expireMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void deleteFromRedis(String key) {
        stringRedisTemplate.delete(key);
    }

    public Long incr(String key, long expireMillis) {
        Long value = stringRedisTemplate.opsForValue().increment(key);
        stringRedisTemplate.expire(key, expireMillis, TimeUnit.MILLISECONDS);
        return value;
    }

    public Long getIncrValue(String key) {
        String value = stringRedisTemplate.opsForValue().get(key);
        return value == null ? 0L : Long.valueOf(value);
    }
}
