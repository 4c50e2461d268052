package com.quatatec.utils.redisutils;

// Stand-in for the maker's Redis string helper; times are in milliseconds.
public interface RedisTemplateService<K, V> {

    V stringGetStringByKey(String key);

    void stringSetValueAndExpireTime(String key, V value, long expireMillis);

    void deleteFromRedis(String key);
}
