package com.quatatec.customized.facade.models.vo.ur;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 描述：付费会员退款申请VO
 */
@Data
public class PaidMemberRefundRequestToURVO {
    /**
     * 品牌ID
     */
    @NotNull
    private Long brandId;

    /**
     * 申请人工号
     */
    private String apply_workcode;

    /**
     * 会员卡号
     */
    private String membership_card_number;

    /**
     * 会员卡等级代码
     */
    private String membership_card_level_code;

    /**
     * 会员卡等级名称
     */
    private String membership_card_level_name;

    /**
     * 充值时间
     */
    private String recharge_date;

    /**
     * 会员电话号码
     */
    private String membership_phone_number;

    /**
     * 申请退款日期
     */
    private String refund_application_date;

    /**
     * 剩余有效期(天）
     */
    private String remaining_validity_period_days;

    /**
     * 是否使用惠享券(是/否)
     */
    private String is_use_enjoy_coupon;

    /**
     * 惠享券编号
     */
    private String enjoy_coupon_number;

    /**
     * 日结成本计提
     */
    private String daily_cost;

    /**
     * 退货流水号
     */
    private String serial_number;

    /**
     * 商家跟踪号
     */
    private String merchant_tracking_number;

    /**
     * 申请附件
     */
    private List<String> apply_attachment;

    /**
     * 是否原路返回(是/否)
     */
    private String is_return_original_route;

    /**
     * 非原路退货说明
     */
    private String non_original_return_instructions;

    /**
     * 户名
     */
    private String account_name;

    /**
     * 开户行
     */
    private String open_bank;

    /**
     * 卡号
     */
    private String card_number;

    /**
     * 退款金额
     */
    private String refund_amount;


}
