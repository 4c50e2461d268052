/*
 * Query reply: a Boolean status, the card number and a trade serial number.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

@Data
public class ChargeAddRecordQueryRspVo {
    private Boolean status;
    private String cardNo;
    private String tradeSerialNumber;
}
