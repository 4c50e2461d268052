// Stand-in for the center-stage service's audit configuration query.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;


@Data
public class SysCheckConfigPo {

    private Long sysBrandId;
    private String functionCode;
}
