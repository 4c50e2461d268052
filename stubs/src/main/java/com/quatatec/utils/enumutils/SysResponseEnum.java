package com.quatatec.utils.enumutils;

// Stand-in for the maker's response codes: 0 = success, anything else a failure.
public enum SysResponseEnum {
    SUCCESS(0, "success"),
    FAILED(1, "failed"),
    OPERATE_FAILED_DATA_NOT_EXISTS(1001, "数据不存在");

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
