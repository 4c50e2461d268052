/*
 * Fetches the RedisClient bean from the application context on every call, so it works only after
 * the context has started.
 */
package com.quatatec.customized.common.system;

import com.quatatec.customized.common.utils.SpringContextHolder;
import com.quatatec.utils.redisutils.RedisClient;

public class RedisManager {

    public static RedisClient getInstince() {
        return SpringContextHolder.getApplicationContext().getBean(RedisClient.class);
    }
}
