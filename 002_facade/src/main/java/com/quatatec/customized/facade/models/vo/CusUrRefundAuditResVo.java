/*
 * Carries one refund-audit row for API responses: card and member contact details, applicant,
 * requested refund amount and time, record id and current balance; Lombok generates accessors, a
 * builder and both constructors.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.util.Date;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CusUrRefundAuditResVo {

    @ApiModelProperty(value = "储蓄卡卡号")
    private String cardNo;

    @ApiModelProperty(value = "会员姓名")
    private String memberName;

    @ApiModelProperty(value = "会员手机号")
    private String memberPhone;

    @ApiModelProperty(value = "申请人姓名(id)")
    private String applyRefundName;

    /**
     * Per its Swagger label this holds the requested refund amount, kept apart from memberBalance.
     */
    @ApiModelProperty(value = "退款金额")
    private BigDecimal rechargeBalanceAmount;

    @ApiModelProperty(value = "申请退款时间")
    private Date applyDate;

    @ApiModelProperty(value = "退款记录编号")
    private Long refundRecordId;

    @ApiModelProperty(value = "当前会员余额")
    private BigDecimal memberBalance;
}
