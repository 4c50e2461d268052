/*
 * Batch task status codes numbered 1 to 5; getCode returns the boxed Integer kept with each.
 */
package com.quatatec.customized.facade.enums;

/**
 * 储值卡批量任务状态
 */
public enum AddBatchEnum {
    FINISHED(1),
    FAILED(2),
    AUDIT_WAIT(3),
    AUDIT_FINISHED(4),
    NO_PASS(5);

    private final Integer code;

    AddBatchEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
