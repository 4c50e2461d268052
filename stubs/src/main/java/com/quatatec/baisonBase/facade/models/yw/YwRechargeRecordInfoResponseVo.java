// Stand-in: stored-card recharge answer of the ERP bridge (not available here).
package com.quatatec.baisonBase.facade.models.yw;

import lombok.Data;

@Data
public class YwRechargeRecordInfoResponseVo {

    private String storedCardCode;
}
