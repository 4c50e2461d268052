// Stand-in: payment of an order of the members service (not available here).
package com.quatatec.members.facade.vo;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderUsedPaymentVo {
    private String payType;
    private BigDecimal payAmount;
}
