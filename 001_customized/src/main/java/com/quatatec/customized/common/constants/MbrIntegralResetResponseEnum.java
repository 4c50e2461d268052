/*
 * Pairs each rejected points-reset plan operation with a code from 2001 to 2007 and a message.
 * 2001 is also used by MemberDistributionResponseEnum, so a bare code doesn't tell which enum
 * produced it.
 */
package com.quatatec.customized.common.constants;

public enum MbrIntegralResetResponseEnum {
    OPERATE_FAILED_ADD_ALREADY_EXISTS(2001, "该等级已存在待执行或执行中的积分清零任务"),
    OPERATE_FAILED_ERROR(2002, "积分清零任务时间转换失败"),
    KEEP_DATE_GT_STATE_DATE_ERROR(2003, "执行时间应大于积分保留时间"),
    OPERATE_FAILED_ADD_KEEPDATE_ERROR(2004, "积分保留时间不能早于两年前"),
    OPERATE_FAILED_ADD_STARTDATE_ERROR(2005, "执行时间须在明天至一年内"),
    OPERATE_FAILED_DISABLE_STATEEXEC_ERROR(2006, "执行中的任务不允许禁用"),
    OPERATE_FAILED_DISABLE_STATECOMPLETE_ERROR(2007, "已完成的任务不允许禁用");

    private final int code;
    private final String message;

    MbrIntegralResetResponseEnum(int code, String message) {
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
