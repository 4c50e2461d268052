// Stand-in: offline org (distributor) record of the centerstage service (not available here).
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class SysOfflineOrgPo {
    private Long sysCompanyId;
    private String offlineOrgCode;
    private String offlineOrgName;
    private Long createUserId;
    private String createUserName;
    private Boolean valid;
}
