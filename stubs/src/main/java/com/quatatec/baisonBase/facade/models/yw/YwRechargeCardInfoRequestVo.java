// Stand-in: stored-card list query of the ERP bridge (not available here).
package com.quatatec.baisonBase.facade.models.yw;

import lombok.Data;

@Data
public class YwRechargeCardInfoRequestVo {

    private String phone;
    private String categoryCode;
    private Integer bindStatus;
    /** -1 = any status */
    private Integer status;
    private Integer page;
    private Integer limit;
}
