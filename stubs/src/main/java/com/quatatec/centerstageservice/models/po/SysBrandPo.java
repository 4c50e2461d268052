// Stand-in: brand record of the centerstage service.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class SysBrandPo {
    private Long sysBrandId;
    private Long sysCompanyId;
    private String brandCode;
}
