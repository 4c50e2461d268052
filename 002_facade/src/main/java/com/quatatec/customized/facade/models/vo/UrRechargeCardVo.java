/*
 * Extends a recharge card record with a card face style code and a member card number for query
 * results.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;

import io.swagger.annotations.ApiModelProperty;

/**
 * 描  述：会员充值卡 查询返回
 */
public class UrRechargeCardVo extends CusUrRechargeCardRecordPO {
    @ApiModelProperty("储蓄卡卡面")
    private String cardStyleCode;
    @ApiModelProperty("会员卡号")
    private String memberCode;

    public String getCardStyleCode() {
        return cardStyleCode;
    }

    public void setCardStyleCode(String cardStyleCode) {
        this.cardStyleCode = cardStyleCode;
    }

    /**
     * Overrides the inherited accessor, so calls made through the parent type also read and write
     * this class's own memberCode field.
     */
    @Override
    public String getMemberCode() {
        return memberCode;
    }

    @Override
    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }
}
