// Stand-in: recharge card consume push of the connector service.
package com.quatatec.connectorservice.entity.common;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class DebitCardConsumeRequestVo {
    private String debitCardNo;
    private String memberCardCode;
    private String memberCode;
    private Integer type;
    private BigDecimal changeAmount;
    private BigDecimal changeGiveAmount;
    private Date orderTime;
    private Date billsDate;
    private Long brandId;
    private String orderNo;
    private String newOrderNo;
    private String recordNo;
    private String originalOrderNo;
    private BigDecimal currentAmount;
    private BigDecimal currnentGiveAmount;
    private String flagInterface;
    private String midConsumeId;
}
