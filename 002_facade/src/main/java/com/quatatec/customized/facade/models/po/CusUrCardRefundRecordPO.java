/*
 * Holds a card refund request for a member's card, with who applied and who examined it and when,
 * the refunded amounts, and an Integer status code. Lombok @Data generates accessors, and it is
 * Serializable.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class CusUrCardRefundRecordPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long refundRecordId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long applyUserId;
    private Long examineUserId;
    private Long createUserId;
    private String cardNo;
    private String memberCode;
    private String cause;
    private String remarks;
    private String applyUserName;
    private String examineUserName;
    private String createUserName;
    /**
     * The recharged and given balances are separate BigDecimal amounts, which keeps them exact
     * rather than floating point.
     */
    private BigDecimal rechargeBalanceAmount;
    private BigDecimal giveBalanceAmount;
    private Integer status;
    private Boolean valid;
    private Date applyDate;
    private Date examineDate;
    private Date createDate;
    private Date modifiedDate;
}
