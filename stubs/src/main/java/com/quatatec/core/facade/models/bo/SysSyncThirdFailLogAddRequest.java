// Stand-in: one failed third-party sync for the core service's log (not available here).
package com.quatatec.core.facade.models.bo;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SysSyncThirdFailLogAddRequest {

    private Long sysCompanyId;
    private Long sysBrandId;
    private String thirdType;
    private String syncType;
    private String businessCode;
    private String requestParam;
    private String responseResult;
}
