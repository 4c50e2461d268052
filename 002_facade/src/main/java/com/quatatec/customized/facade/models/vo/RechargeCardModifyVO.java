/*
 * Holds one change to a recharge card's balance and giveBlance, built with Lombok's builder,
 * constructors or setters.
 */
package com.quatatec.customized.facade.models.vo;

import java.math.BigDecimal;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class RechargeCardModifyVO {
    @NonNull
    private String rechargeCardNo;

    /**
     * Unlike most fields, cardCode has no null check.
     */
    private String cardCode;

    @NonNull
    private BigDecimal balance;

    @NonNull
    private BigDecimal giveBlance;

    //变动类型
    @NonNull
    private String type;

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
    private Date originalDate;

    @NonNull
    private Date orderTime;

    //表示原单对应的订单号
    private String originalOrderNo;

}
