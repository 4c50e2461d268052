/*
 * Gift card consume request. It has the card number, verify id, type, order and original order
 * numbers, a user code, and a status and validity time. It also carries a password, creator,
 * consumer, tenant ids, and a balance with an updated balance.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class GiftCardConsumeRequestVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardNo;
    private String verifyId;
    private String type;
    private String orderNo;
    private String originalOrderNo;
    private String userCode;
    /**
     * Operate time, validity time and created date travel as strings, not Date.
     */
    private String operateTime;
    private String status;
    private String validityTime;
    private String password;
    private String creater;
    private String createdDate;
    private String consumer;
    private Long sysCompanyId;
    private Long sysBrandId;
    /**
     * Both balances are BigDecimal, so they compare and subtract without rounding loss.
     */
    private BigDecimal balance;
    private BigDecimal updatebalance;
}
