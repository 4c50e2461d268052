// Stand-in: recharge card refund push of the connector service.
package com.quatatec.connectorservice.entity.common;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class RefundRechargeRecordRequestVo {
    private Integer status;
    private String petCard;
    private Long brandId;
    private String vipId;
    private BigDecimal amount;
    private BigDecimal giveAmount;
    private String memberName;
    private String memberPhone;
    private String cardNo;
    private String applyUser;
    private String remark;
}
