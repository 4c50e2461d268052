// Stand-in for the maker's cache of platform data; implemented in memory by com.quatatec.standin.RedisCacheStandIn.
package com.quatatec.redis.canal.service;

import com.quatatec.redis.canal.dto.StoreCacheDto;

public interface IRedisCacheService {

    StoreCacheDto getStoreCache(Long sysBrandId, String storeOfflineCode);
}
