// Stand-in: recharge card give push of the connector service.
package com.quatatec.connectorservice.entity.icrm;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class RechargeCardGiveRequestVo {
    private BigDecimal amount;
    private BigDecimal giveAmount;
    private String rechargeCardId;
    private Date giveDate;
    private Long brandId;
    private String recordNo;
    private Integer type;
    private Integer giveStatus;
    private String giveOrReceiveCard;
    private String memberCardCode;
    private Date validDate;
    private String memberName;
    private String memberPhone;
}
