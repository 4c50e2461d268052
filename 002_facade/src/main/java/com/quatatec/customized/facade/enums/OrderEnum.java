package com.quatatec.customized.facade.enums;

/**
 * Kinds of point changes of an order: "1" a purchase earns points, "2" a return takes them back.
 */
public enum OrderEnum {
    COUPON_CONSUMPTION_TYPE("1"),
    ORDER_CHARGEBACK_TYPE("2");

    /**
     * Codes are strings; compare them with equals, not by ordinal.
     */
    private final String code;

    OrderEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
