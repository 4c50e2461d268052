/*
 * Status codes 0 to 5, each paired with a display label; getTypeCode gives the number and
 * getTypeName the label, and no lookup by code exists here.
 */
package com.quatatec.customized.facade.enums;

/**
 * UR储值卡流水状态
 */
public enum CusUrRechargeStatusEnum {
    NOT_ARRIVED(0, "未到账"),
    ARRIVED(1, "已到账"),
    WAIT_RECEIVE(2, "待领取"),
    RECEIVED(3, "已领取"),
    EXPIRED(4, "已过期"),
    CANCEL(5, "已取消");

    private final Integer typeCode;
    private final String typeName;

    CusUrRechargeStatusEnum(Integer typeCode, String typeName) {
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
