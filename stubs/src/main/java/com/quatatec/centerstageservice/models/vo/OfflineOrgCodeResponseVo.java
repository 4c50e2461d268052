// Stand-in: the offline org codes under an online org, from the centerstage service (not available here).
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

@Data
public class OfflineOrgCodeResponseVo {
    /** Comma separated. */
    private String offlineOrgCodes;
}
