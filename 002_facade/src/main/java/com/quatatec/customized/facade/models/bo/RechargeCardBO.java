/*
 * Holds a recharge card's balances, status and contact details; Lombok generates accessors,
 * equality, constructors and a builder.
 */
package com.quatatec.customized.facade.models.bo;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class RechargeCardBO {
    private String rechargeCardNo;
    private BigDecimal cardBalance;
    private BigDecimal giveBalance;
    private BigDecimal onDayRechargeAmount;
    /**
     * Kept as one String, not a list; nothing here parses it.
     */
    private String storeLimitList;
    private Integer cardStatus;
    private String cardNo;
    private String phone;
    private String imgUrl;
}
