/*
 * Operation codes 1 to 6 with labels; getTypeName maps a stored code back to its label.
 */
package com.quatatec.customized.facade.enums;

/**
 * 储值卡操作类型
 */
public enum StorageOpsTypeEnum {
    ADD(1, "新增"),
    EDIT(2, "编辑"),
    SEND(3, "转赠"),
    RECEIVE(4, "受赠"),
    POS_CONSUME(5, "消费"),
    BACK(6, "退回");

    private final Integer code;
    private final String msg;

    StorageOpsTypeEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Linear scan of values(); e.code.equals(code) accepts a null argument, which like any unknown
     * code such as 7 falls through to "".
     */
    public static String getTypeName(Integer code) {
        for (StorageOpsTypeEnum e : values()) {
            if (e.code.equals(code)) {
                return e.msg;
            }
        }
        return "";
    }
}
