// Stand-in: store list query of the center-stage service (not available here).
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

import java.util.List;

@Data
public class QueryStoreListVo {

    private Long sysCompanyId;
    private Long sysBrandId;
    private List<String> sysStoreOfflineCodeList;
}
