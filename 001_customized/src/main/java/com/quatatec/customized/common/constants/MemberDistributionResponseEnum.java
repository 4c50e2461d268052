/*
 * Holds the single failure code and message returned when a distribution rule can't be stopped
 * because an active distributor still uses it.
 */
package com.quatatec.customized.common.constants;

public enum MemberDistributionResponseEnum {
    OPERATE_FAILED_ACTIVE_DISTRIBUTOR_EXISTS(2001, "存在启用中的分销员，不能停用分销规则");

    private final int code;
    private final String message;

    MemberDistributionResponseEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
