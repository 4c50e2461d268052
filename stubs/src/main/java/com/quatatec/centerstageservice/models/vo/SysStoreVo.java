// Stand-in for the centerstage service's store view.
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

@Data
public class SysStoreVo {
    private Long sysStoreId;
    private String storeName;
    private String storeId;
}
