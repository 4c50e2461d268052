/*
 * Response holder for a gift card consumption sync, carrying the card number and its updated
 * balances; Lombok @Data supplies the accessors.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 礼品卡消费同步接口返回信息
 */
@Data
public class CusUrMbrGiftCardConsumeResVo implements Serializable {

    private static final long serialVersionUID = 1290572870720767013L;

    private String giftCardNo;
    private BigDecimal updatebalance;
    private BigDecimal updateGiveBalance;

}
