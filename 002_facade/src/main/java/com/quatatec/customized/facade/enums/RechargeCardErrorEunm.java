/*
 * Pairs each recharge card failure with a numeric code and a message text, which callers read back
 * through two getters.
 */
package com.quatatec.customized.facade.enums;

public enum RechargeCardErrorEunm {

    SUBMIT_AGAIN_ERROR(101,"submit again error"),
    NO_EXIST_ERROR(102,"rechargeCard no exist error"),
    NO_ENOUGH_ERROR(103,"amount  no enough error"),
    CONNECT_ERROR(104,"connectorServiceFeign error"),
    NO_EXIST_PASSWORD(105,"password no exist"),
    PASSWORD_NO_EQIALS(106,"密码不一致!"),
    VIP_NO_USE(108,"会员不存在!"),
    CARD_NO_USE(107,"储蓄卡不可用!"),
    CARD_NO_USE_FREEZE(109,"充值卡冻结中!"),
    CARD_NO_USE_EXPIRED(110,"充值卡已过期!"),
    CARD_NO_NORMAL(111,"充值卡不是'正常'状态，无法修改为'退款申请中'状态!"),
    CARD_IS_USE_REFUND(112,"充值卡退款申请中!"),
    CARD_NO_USE_REFUND(113,"充值卡不是退款申请中状态，无法发起申请!"),
    CARD_NO_REFUND_ZERO(114,"充值卡余额为0，无法发起申请!"),
    /**
     * Codes are not listed in declaration order, here and at 108 before 107, so ordinal() does not
     * follow the code; match on getCode() instead.
     */
    ORDER_NO_IS_EXIST(116,"orderNo already exists!"),
    CARD_IS_USING(115,"充值卡使用中!"),
    ;
    /**
     * Set once in the constructor and never reassigned, so each constant's code and message stay
     * fixed.
     */
    private Integer code;
    private String msg;

    RechargeCardErrorEunm(Integer code,String msg){
        this.code=code;
        this.msg=msg;
    }


    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
