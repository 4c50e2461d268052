// Stand-in for the center-stage service's account record (the signed-in back-office user).
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class SysAccountPo {

    private Long sysAccountId;

    private String accountCode;

    private String name;

    private Long sysCompanyId;

    private Long brandId;
}
