/*
 * Describes one recharge card transaction record: the member and card, related order and trade
 * numbers, gift details, type and status codes, amounts with what remains of them, and invoice and
 * order-sync payloads kept as text. Lombok generates the accessors, a builder and the
 * constructors.
 */
package com.quatatec.customized.facade.models.po;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusUrRechargeCardRecordPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long rechargeRecordId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long sysStoreId;
    private String recordNo;
    private String cardNo;
    private String memberCode;
    private String name;
    private String orderNo;
    private String originalOrderNo;
    private String merchantNo;
    private String bizTradeNo;
    private String verifyId;
    private String giveInfo;
    private String giveOrReceive;
    private String givecardStylecode;
    private String createUserName;
    private String orderSn;
    private String orderSyncParams;
    private String invoiceApplyParams;
    private String invoiceQueryParams;
    private String invoiceCallbackParams;
    private String pdfImagePath;
    private Integer type;
    private Integer status;
    private Integer chargeChannel;
    private Integer invoiceStatus;
    private Integer orderSyncStatus;
    /**
     * Money fields use BigDecimal, so compare them with compareTo rather than equals; equals also
     * compares scale, which makes 1.0 and 1.00 unequal.
     */
    private BigDecimal amount;
    private BigDecimal giveAmount;
    private BigDecimal surplusAmount;
    private BigDecimal surplusGiveAmount;
    private Date billsDate;
    private Date createDate;
    private Date modifiedDate;
    private Boolean valid;
}
