package com.quatatec.customized.facade.models.vo.yiwen;

import com.quatatec.customized.facade.models.po.CusYwRechargeRecordPo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A recharge record as sent to the recharge topic; retryTime counts the delayed re-sends.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class YwRechargeRecordVo extends CusYwRechargeRecordPo {

    /**
     * callSuper makes equals and hashCode include the inherited PO fields along with retryTime.
     */
    private Integer retryTime;
}
