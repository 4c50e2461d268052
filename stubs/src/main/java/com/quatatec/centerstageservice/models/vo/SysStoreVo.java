// Stand-in: store view of the center-stage service.
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

@Data
public class SysStoreVo {
    private String storeId;
    private String storeName;
}
