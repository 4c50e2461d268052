/*
 * Supplies shared response codes and messages. ResponseDataUtil puts SUCCESS (0) or FAILED (1) as
 * the code on every response it builds, while the entries from 1001 to 1009 carry messages for
 * specific operation failures.
 */
package com.quatatec.customized.common.constants;

public enum SysResponseEnum {
    SUCCESS(0, "success"),
    FAILED(1, "failed"),
    OPERATE_FAILED_DATA_NOT_EXISTS(1001, "数据不存在"),
    OPERATE_FAILED_ADD_ERROR(1002, "新增失败"),
    OPERATE_FAILED_UPDATE_ERROR(1003, "修改失败"),
    REPEAT_FAILED(1004, "请勿重复操作"),
    REDUPLICATE_PAYTYPE(1005, "支付方式已存在"),
    REDUPLICATE_STORE(1006, "门店群组重复，"),
    REDUPLICATE_INTEGRARATIO(1007, "积分比例重复"),
    RATIOS_NOT_ZERO(1008, "积分比例必须大于0"),
    SYSTEM_DATA_NOT_EMPTY(1009, "必填数据不能为空");

    private final int code;
    private final String message;

    SysResponseEnum(int code, String message) {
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
