/*
 * Flow entry types numbered 1 to 8, each pairing an Integer code with a label; no lookup by code
 * is offered, so callers compare getTypeCode themselves.
 */
package com.quatatec.customized.facade.enums;

/**
 * UR储值卡流水类型
 */
public enum CusUrRechargeTypeEnum {
    ORDER_REFUND(1, "订单退货"),
    RECHARGE(2, "充值"),
    REFUND(3, "退卡"),
    CONSUME(4, "消费"),
    TRANSFER(5, "转赠"),
    RECEIVE_TRANSFER(6, "领取转赠"),
    TRANSFER_EXPIRED(7, "转赠过期退回"),
    TRANSFER_CANCEL(8, "取消转赠");

    private final Integer typeCode;
    private final String typeName;

    CusUrRechargeTypeEnum(Integer typeCode, String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }

    public Integer getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
