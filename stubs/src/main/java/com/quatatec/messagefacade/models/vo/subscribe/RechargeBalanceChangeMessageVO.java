// Stand-in: recharge subscribe message of the message service.
package com.quatatec.messagefacade.models.vo.subscribe;

import java.util.Date;
import lombok.Data;

@Data
public class RechargeBalanceChangeMessageVO {
    private String FIELD_RECHARGE_CARD_NO;
    private Double FIELD_RECHARGE_AMOUNT;
    private Double FIELD_RECHARGE_BALANCE;
    private Date FIELD_RECHARGE_TIME;
    private String FIELD_TEXT;
    private String memberCode;
    private Long sysBrandId;
}
