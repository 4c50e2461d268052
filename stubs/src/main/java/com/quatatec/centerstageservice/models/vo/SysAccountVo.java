// Stand-in for the center-stage service's account settings and account query.
package com.quatatec.centerstageservice.models.vo;

import com.quatatec.centerstageservice.models.po.SysAccountPo;
import lombok.Data;

import java.util.List;

@Data
public class SysAccountVo extends SysAccountPo {

    private Boolean memberDataDesensitize;
    private List<Long> sysAccountIdList;
    private Integer isNotctrlAccount;
}
