/*
 * Add-record reply: a trade serial number, the card number, a reason and a Boolean result.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

@Data
public class ChargeAddRecordRspVo {
    private String tradeSerialNumber;
    private String cardNo;
    private String reason;
    private Boolean result;
}
