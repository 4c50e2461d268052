/*
 * Carries one debit card recharge: the stored amount, the reward amount, the face value code, the
 * recharge time and that day's running recharge total. Lombok @Data generates the accessors.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class AddDebitCardRechargeVo {
    /**
     * 储值金额
     */
    private BigDecimal rechargeMoney;

    /**
     * 奖励金额
     */
    private BigDecimal rewardMoney;

    /**
     * 面额id
     */
    private String cardStyleCode;

    /**
     * 充值时间
     */
    private Date lateRechargeDate;

    /**
     * 当日累计充值金额
     */
    private BigDecimal onDayRechargeAmount;
}
