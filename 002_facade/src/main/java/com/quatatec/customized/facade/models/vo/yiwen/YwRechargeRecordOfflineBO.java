/*
 * Holds one offline recharge record: member identifiers, card type, recharge and reward amounts,
 * time, receipt number and shop code, with Lombok-generated accessors.
 */
package com.quatatec.customized.facade.models.vo.yiwen;

import lombok.Data;

/**
 * @Description: 线下充值记录
 **/
@Data
public class YwRechargeRecordOfflineBO {

    /**
     * This field is primitive, so it reads 0 when never set, while the boxed fields below read
     * null.
     */
    private long sysBrandId;

    /**
     * 手机号
     **/
    private String phone;

    /**
     * ERP会员号
     **/
    private String erpId;

    /**
     * 新增会员卡号
     **/
    private String cardCode;

    /**
     * 会员卡类型
     */
    private Long cardType;

    /**
     * 充值金额
     **/
    private Double recharge;

    /**
     * 赠送金额
     */
    private Double rewards;

    /**
     * 充值时间
     **/
    private String rechargeTime;

    /**
     * 充值单号/小票号
     **/
    private String rechargeRecord;

    /**
     * 门店编码
     */
    private String shopCode;
}
