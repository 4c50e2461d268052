// Stand-in: audit configuration query of the center-stage service.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

@Data
public class SysCheckConfigPo {
    private Long sysBrandId;
    private String functionCode;
}
