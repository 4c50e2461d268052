// Stand-in: audit configuration of the center-stage service.
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;

@Data
public class SysCheckConfigVo {
    private Long sysBrandId;
    private String functionCode;
    private Long sysAccountId;
    private String name;
}
