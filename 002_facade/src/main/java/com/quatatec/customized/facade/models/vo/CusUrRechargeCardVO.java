/*
 * Carries recharge-card query and result data: paging, company and brand ids, card and member
 * details, amounts and status flags. Lombok's Data generates accessors, equals, hashCode and
 * toString over all instance fields. The builder defaults to page 1 with 10 rows.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
public class CusUrRechargeCardVO implements Serializable {
    private static final long serialVersionUID = 1L;
    @Builder.Default
    private Integer pageNumber = 1;
    @Builder.Default
    private Integer pageSize = 10;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String lastFreezeOrderNo;
    private String name;
    private String cardNo;
    private String phone;
    /**
     * This is held as a String, unlike the BigDecimal refund and gift amounts below. It must be
     * parsed before any arithmetic with them.
     */
    private String accountBalance;
    //退款金额
    private BigDecimal refundAccount;
    //赠送金额
    private BigDecimal giveAmount;
    //会员code
    private String memberCode;
    //会员卡状态
    private Integer cardStatus;
    //会员code列表
    private List<String> memberCodeList;
    private Integer cardFreeze;
}
