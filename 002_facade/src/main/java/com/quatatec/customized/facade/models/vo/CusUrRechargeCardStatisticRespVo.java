/*
 * Holds one row of recharge-card statistics as a response value object, covering the member, card,
 * trade, recharge and consumption amounts, balances and record status. Lombok's @Data generates
 * getters, setters, equals, hashCode and toString. The @Builder constructor offers a builder for
 * most fields, and the empty constructor allows an instance to be created blank and filled through
 * setters.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Builder;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class CusUrRechargeCardStatisticRespVo {

    private String memberCardNo;

    /**
     * chargeChannel, merchantNo, bizTradeNo and recordNo are not constructor parameters, so an
     * object made through the builder leaves these four null until their setters are called.
     */
    private Integer chargeChannel;

    private String merchantNo;

    private String bizTradeNo;

    private String recordNo;

    private String memberName;

    private String memberPhone;

    private String memberLevelCode;

    private String memberLevelName;

    private String memberRechargeCardNo;

    /**
     * The trade date and time are kept as two separate preformatted strings, unlike createDate,
     * which is a Date.
     */
    private String tradeDate;

    private String tradeTime;

    private String tradeTypeName;

    /**
     * tradeTypeCode and tradeTypeName are assigned independently, and nothing here keeps the code
     * and its name consistent.
     */
    private Integer tradeTypeCode;

    private String rechargeRecordNumber;

    private String rechargeRecordWxpayNumber;

    @ApiModelProperty(value = "transferOrReceive",name = "转增/受赠人")
    private String transferOrReceive;

    /**
     * These three amounts are strings, so they cannot be summed directly; the balance fields below
     * are BigDecimal.
     */
    private String rechargeMoneyTotal;

    private String rechargeMoney;

    private String giveMoney;

    private String consumeSerialNumber;

    private String consumeStoreName;

    private Long consumeStoreId;

    /*余额*/
    private BigDecimal rechargeCardBalance;

    /*本金余额*/
    private BigDecimal rechargeMoneyPrincipal;

    /*赠送余额*/
    private BigDecimal rechargeGiveMoneyTotal;

    private Date createDate;

    private String memberCode;

    /**
     * Like the trade type, the status code and its name are set separately with no check between
     * them.
     */
    private Integer recordStatus;

    private String recordStatusName;

    /**
     * The builder covers 26 of the 30 fields and assigns each argument straight to its field
     * without validation, so nulls pass through unchanged.
     */
    @Builder
    public CusUrRechargeCardStatisticRespVo(String memberCardNo, String memberName, String memberPhone,
                                            String memberLevelCode, String memberLevelName, String memberRechargeCardNo,
                                            String tradeDate, String tradeTime, String tradeTypeName,
                                            Integer tradeTypeCode, String rechargeRecordNumber, String rechargeRecordWxpayNumber,
                                            String transferOrReceive, String rechargeMoneyTotal, String rechargeMoney, String giveMoney,
                                            String consumeSerialNumber, String consumeStoreName, Long consumeStoreId, BigDecimal rechargeCardBalance,
                                            BigDecimal rechargeMoneyPrincipal, BigDecimal rechargeGiveMoneyTotal, Date createDate, String memberCode,
                                            Integer recordStatus, String recordStatusName) {
        this.memberCardNo = memberCardNo;
        this.memberName = memberName;
        this.memberPhone = memberPhone;
        this.memberLevelCode = memberLevelCode;
        this.memberLevelName = memberLevelName;
        this.memberRechargeCardNo = memberRechargeCardNo;
        this.tradeDate = tradeDate;
        this.tradeTime = tradeTime;
        this.tradeTypeName = tradeTypeName;
        this.tradeTypeCode = tradeTypeCode;
        this.rechargeRecordNumber = rechargeRecordNumber;
        this.rechargeRecordWxpayNumber = rechargeRecordWxpayNumber;
        this.transferOrReceive = transferOrReceive;
        this.rechargeMoneyTotal = rechargeMoneyTotal;
        this.rechargeMoney = rechargeMoney;
        this.giveMoney = giveMoney;
        this.consumeSerialNumber = consumeSerialNumber;
        this.consumeStoreName = consumeStoreName;
        this.consumeStoreId = consumeStoreId;
        this.rechargeCardBalance = rechargeCardBalance;
        this.rechargeMoneyPrincipal = rechargeMoneyPrincipal;
        this.rechargeGiveMoneyTotal = rechargeGiveMoneyTotal;
        this.createDate = createDate;
        this.memberCode = memberCode;
        this.recordStatus = recordStatus;
        this.recordStatusName = recordStatusName;
    }

    /**
     * Declaring the builder constructor removes Java's implicit default constructor, so this one
     * restores it; every field starts as null.
     */
    public CusUrRechargeCardStatisticRespVo(){}
}
