// Stand-in: stored-card recharge request of the ERP bridge (not available here).
package com.quatatec.baisonBase.facade.models.yw;

import lombok.Data;

@Data
public class YwRechargeRecordInfoRequestVo {

    private String vipCode;
    private String storedCardCode;
    private String categoryCode;
    private Double rechargeAmount;
    private Double rechargePay;
    private Double rechargeGift;
    private String tradeNo;
    private String assistantCode;
}
