/*
 * Carries one recharge card row: its number, owning member, chosen styles, password, running
 * recharge and gift balances, dates and status flags. Lombok supplies the accessors, a builder and
 * both constructors.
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
public class CusUrRechargeCardPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long rechargeCardId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String cardNo;
    private String memberCode;
    private String cardStyleCode;
    private String cardStyleCodes;
    private String consumerPassword;
    private BigDecimal rechargeBalanceTotal;
    private BigDecimal giveBalanceTotal;
    private BigDecimal onDayRechargeAmount;
    private Date lateRechargeDate;
    private Date validDate;
    private Date createDate;
    private Date modifiedDate;
    private Integer cardStatus;
    private Integer cardFreeze;
    private Integer cardExpired;
    private Integer cardRefundStatus;
    private Boolean valid;
}
