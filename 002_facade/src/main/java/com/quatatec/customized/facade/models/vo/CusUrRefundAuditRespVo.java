/*
 * Response object for a member refund audit. It carries the card and member details, the
 * applicant, the refund amount and time, the refund record number, the member's current balance
 * and the refund reason. Lombok generates accessors, equals/hashCode/toString, both constructors
 * and a builder, and the Swagger annotations label each field.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The current balance is held as a String, while the refund amount is a BigDecimal, so any
 * arithmetic between them means parsing the balance first.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class
CusUrRefundAuditRespVo {
    /**
     * 储蓄卡卡号
     */
    @ApiModelProperty("储蓄卡卡号")
    private String cardNo;
    /**
     * 会员姓名
     */
    @ApiModelProperty("会员姓名")
    private String memberName;
    /**
     * 会员手机号
     */
    @ApiModelProperty("会员手机号")
    private String memberPhone;
    /**
     * 申请人姓名(id)
     */
    @ApiModelProperty("申请人姓名(id)")
    private String applyRefundName;
    /**
     * 退款金额
     */
    @ApiModelProperty("退款金额")
    private BigDecimal rechargeBalanceAmount;
    /**
     * 申请退款时间
     */
    @ApiModelProperty("申请退款时间")
    private Date applyDate;
    /**
     * 退款记录编号
     */
    @ApiModelProperty("退款记录编号")
    private Long refundRecordId;

    /**
     * 会员当前余额
     */
    @ApiModelProperty("当前会员余额")
    private String memberBalance;


    /**
     * 会员退款原因
     */
    @ApiModelProperty("会员退款原因")
    private String cause;



}
