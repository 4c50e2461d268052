// Stand-in for the centerstage service's store view (and store group query).
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

import java.util.List;

@Data
public class SysStoreVo {
    private Long sysStoreId;
    private String storeName;
    private String storeId;
    private Long sysCompanyId;
    private List<String> storeIds;
    /** The store's group codes, comma separated. */
    private String sysStoreGroupCodes;
}
