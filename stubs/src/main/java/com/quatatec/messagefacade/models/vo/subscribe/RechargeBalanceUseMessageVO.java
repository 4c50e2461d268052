// Stand-in: consume subscribe message of the message service.
package com.quatatec.messagefacade.models.vo.subscribe;

import java.util.Date;
import lombok.Data;

@Data
public class RechargeBalanceUseMessageVO {
    private String FIELD_RECHARGE_CARD_NO;
    private Double FIELD_CONSUMPTION_AMOUNT;
    private Double FIELD_RECHARGE_BALANCE;
    private Date FIELD_CONSUMPTION_TIME;
    private String FIELD_TEXT;
    private String memberCode;
    private Long sysBrandId;
}
