// Stand-in: account query of the center-stage service.
package com.quatatec.centerstageservice.models.vo;

import java.util.List;
import lombok.Data;

@Data
public class SysAccountVo extends com.quatatec.centerstageservice.models.po.SysAccountPo {
    private List<Long> sysAccountIdList;
    private Integer isNotctrlAccount;
}
