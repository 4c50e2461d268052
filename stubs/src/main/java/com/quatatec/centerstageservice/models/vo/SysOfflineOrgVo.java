// Stand-in: offline org query of the centerstage service (not available here).
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

@Data
public class SysOfflineOrgVo {
    private Long sysCompanyId;
    private String offlineOrgCode;
    private Boolean valid;
}
