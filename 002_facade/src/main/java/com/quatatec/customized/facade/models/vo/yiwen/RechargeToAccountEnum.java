package com.quatatec.customized.facade.models.vo.yiwen;

/**
 * Whether a recharge has been credited (online or on the offline card).
 */
public enum RechargeToAccountEnum {
    /**
     * Persisted and compared by code, not by ordinal or name; keep each code when reordering or
     * adding constants.
     */
    NOT_TO_ACCOUNT(0),
    IS_TO_ACCOUNT(1);

    private final Integer code;

    RechargeToAccountEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
