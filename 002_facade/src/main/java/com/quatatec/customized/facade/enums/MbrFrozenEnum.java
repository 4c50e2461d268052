package com.quatatec.customized.facade.enums;

/**
 * Why a member was frozen: the auto-freeze rule that fired (per week or month, in a store or an
 * area, by points or by purchases), or by hand (10, not offered in the type select).
 */
public enum MbrFrozenEnum {
    WEEK_INTEGRAL(1, "周内单店积分超限"),
    WEEK_CONSUME(2, "周内单店消费次数超限"),
    WEEK_AREA_INTEGRAL(3, "周内区域积分超限"),
    WEEK_AREA_CONSUME(4, "周内区域消费次数超限"),
    MONTH_INTEGRAL(5, "月内单店积分超限"),
    MONTH_CONSUME(6, "月内单店消费次数超限"),
    MONTH_AREA_INTEGRAL(7, "月内区域积分超限"),
    MONTH_AREA_CONSUME(8, "月内区域消费次数超限"),
    /**
     * No constant has code 9, so codes are not contiguous and cannot be used as an index.
     */
    MANUAL(10, "手动冻结");

    private final Integer code;
    private final String msg;

    MbrFrozenEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The value with this text, or null. */
    public static MbrFrozenEnum getMsg(String msg) {
        for (MbrFrozenEnum value : values()) {
            if (value.msg.equals(msg)) {
                return value;
            }
        }
        return null;
    }
}
