/*
 * Invoice status codes held as Strings "1" to "4", so callers compare them with equals, not by
 * number.
 */
package com.quatatec.customized.facade.enums;

/**
 * 收钱吧发票状态
 */
public enum SqbInvoiceStatusEnum {
    BLUE_INVOICING("1"),
    BLUE_INVOICED_SUCCESS("2"),
    RED_INVOICING("3"),
    RED_INVOICED_SUCCESS("4");

    private final String code;

    SqbInvoiceStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
