package com.quatatec.utils.tokens;

import lombok.Data;

// Stand-in for the maker's signed-in account: the claims of the stageToken JWT.
@Data
public class SysAccountPO {
    private Long sysAccountId;
    private Long sysCompanyId;
    private Long brandId;
    private String name;
    private String companyCode;
    private Long ctrlAccountId;
    private String onlineOrgCode;
}
