// Stand-in for the center-stage service's account settings.
package com.quatatec.centerstageservice.models.vo;

import lombok.Data;


@Data
public class SysAccountVo {

    private Long sysAccountId;
    private Boolean memberDataDesensitize;
}
