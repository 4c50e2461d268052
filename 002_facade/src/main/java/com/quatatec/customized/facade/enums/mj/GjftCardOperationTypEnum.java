/*
 * Operation codes held as Strings "1" to "3" with messages; a static lookup turns a stored code
 * back into its constant.
 */
package com.quatatec.customized.facade.enums.mj;

/**
 * Transaction types of the offline gift-card log.
 */
public enum GjftCardOperationTypEnum {
    BIND("1", "绑卡"),
    CONSUME("2", "消费"),
    REFUND("3", "退款");

    private final String code;
    private final String message;

    GjftCardOperationTypEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Compares with e.code.equals(code), so a null or unknown code such as "4" yields null rather
     * than an exception, and callers must check for it.
     */
    public static GjftCardOperationTypEnum getGjftCardOperationTypEnum(String code) {
        for (GjftCardOperationTypEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
