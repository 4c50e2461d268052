// Stand-in: store query/view of the centerstage service (not available here).
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

import java.util.List;

@Data
public class SysStoreVo {
    private Long sysCompanyId;
    private List<String> storeIds;
    /** The store's group codes, comma separated. */
    private String sysStoreGroupCodes;
}
