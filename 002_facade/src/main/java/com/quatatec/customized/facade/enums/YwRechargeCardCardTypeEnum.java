/*
 * Defines four recharge card types, each pairing an online code with an offline code and a text
 * label, all fixed by the constructor and read through getters.
 */
package com.quatatec.customized.facade.enums;

public enum YwRechargeCardCardTypeEnum {
    USUAL_CARD("2","003","通用卡"),
    CASH_CARD("1","004","现金卡"),
    NEW_USUAL_CARD("8","007","新通用卡"),
    NEW_CASH_CARD("7","008","新现金卡")
    ;
    /**
     * The two code sets differ per type; for example, CASH_CARD carries online "1" and offline
     * "004".
     */
    private String onlinecode;
    private String offlinecode;
    private String msg;

    YwRechargeCardCardTypeEnum(String onlinecode, String offlinecode, String msg) {
        this.onlinecode = onlinecode;
        this.offlinecode = offlinecode;
        this.msg = msg;
    }

    public String getOnlinecode() {
        return onlinecode;
    }

    public String getOfflinecode() {
        return offlinecode;
    }

    public String getMsg() {
        return msg;
    }
}
