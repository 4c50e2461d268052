/*
 * Value object holding one recharge-card consumption: card, balance, verification id, order, user,
 * brand, company and order time, plus optional card code, offline store and earlier order number.
 */
package com.quatatec.customized.facade.models.vo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@Data
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class RechargeCardConsumeVO {
    @NonNull
    private String rechargeCardNo;
    private String cardCode;
    @NonNull
    private BigDecimal balance;
    @NonNull
    private String verifyId;
    @NonNull
    private String orderNo;
    @NonNull
    private String userCode;
    @NonNull
    private Long brandId;
    @NonNull
    private Long companyId;
    @NonNull
    private Date orderTime;
    private String offlineStoreCode;
    private String originalOrderNo;
}
