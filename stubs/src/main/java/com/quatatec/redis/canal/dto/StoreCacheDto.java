// Stand-in: cached store of the maker's cache library (not available here).
package com.quatatec.redis.canal.dto;

import lombok.Data;

@Data
public class StoreCacheDto {

    private Long storeId;
    private String storeName;
}
