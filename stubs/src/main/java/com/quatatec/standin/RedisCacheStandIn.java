// Stand-in for the maker's cache of platform data (IRedisCacheService): stores from the stores records of StandInData.
package com.quatatec.standin;

import com.quatatec.redis.canal.dto.StoreCacheDto;
import com.quatatec.redis.canal.service.IRedisCacheService;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class RedisCacheStandIn implements IRedisCacheService {

    private final StandInData data;

    public RedisCacheStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public StoreCacheDto getStoreCache(Long sysBrandId, String storeOfflineCode) {
        Map<String, Object> store = data.first("stores", "brandId", sysBrandId, "storeCode", storeOfflineCode);
        if (store == null) {
            return null;
        }
        StoreCacheDto dto = new StoreCacheDto();
        dto.setStoreId(((Number) store.get("storeId")).longValue());
        dto.setStoreName((String) store.get("name"));
        return dto;
    }
}
