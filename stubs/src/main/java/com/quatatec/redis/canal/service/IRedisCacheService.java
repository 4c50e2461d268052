// Stand-in for the platform's Redis cache service; implemented by com.quatatec.standin.RedisCacheStandIn.
package com.quatatec.redis.canal.service;

public interface IRedisCacheService {
}
