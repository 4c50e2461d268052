package com.quatatec.utils.redisutils;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import java.util.concurrent.TimeUnit;

// Stand-in for the maker's Redisson helper: named distributed locks.
@Component
public class RedissonTemplate {

    @Autowired
    private RedissonClient redissonClient;

    public RLock getRLock(String key) {
        return redissonClient.getLock(key);
    }

    public RLock getRLock(String key, long leaseTime, TimeUnit unit) {
        RLock lock = redissonClient.getLock(key);
        lock.lock(leaseTime, unit);
        return lock;
    }

    public void getRUnLook(String key) {
        RLock lock = redissonClient.getLock(key);
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
