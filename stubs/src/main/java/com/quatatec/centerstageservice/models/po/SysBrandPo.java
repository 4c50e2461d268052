// Stand-in: brand record of the center-stage service.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class SysBrandPo {
    private Long sysBrandId;
    private String brandCode;
}
