/*
 * Groups company, brand and card type identifiers with recharge and gift amounts as one query
 * object, and Lombok generates its accessors.
 */
package com.quatatec.customized.facade.models.vo.yiwen;

import lombok.Data;

@Data
public class YwRechargeQueryVo {

    /**
     * 企业ID
     */
    private Long sysCompanyId;

    /**
     * 品牌ID
     */
    private Long sysBrandId;

    /**
     * 会员卡类型
     */
    private Long cardType;

    /**
     * 充值金额
     */
    private Double rechargeMoney;

    /**
     * 赠送金额
     */
    private Double giveMoney;
}
