/*
 * Refund reply: a Boolean status and a reason text.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

@Data
public class ChargeAddRecordRefundedRspVo {
    private Boolean status;
    private String reason;
}
