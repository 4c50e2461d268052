/*
 * Verification status of teddy goods: 0 is not verified and 1 is verified.
 */
package com.quatatec.customized.facade.enums.teddy;

/**
 * 小熊商品核销状态枚举
 */
public enum CusTeddyGoodsVerifyStatusEnum {
    // code:0:未核销 1:已核销
    VERIFY_NOT(0, "未核销"),
    VERIFY_YET(1, "已核销");

    private Integer code;
    private String msg;

    /**
     * Runs a linear lookup over both constants. A code such as 5, or null, matches neither and
     * returns null, while getMsg(1) returns the verified label.
     */
    public static String getMsg(Integer code) {
        for (CusTeddyGoodsVerifyStatusEnum c : CusTeddyGoodsVerifyStatusEnum.values()) {
            if (c.getCode().equals(code)) {
                return c.getMsg();
            }
        }
        return null;
    }

    CusTeddyGoodsVerifyStatusEnum(final Integer code, final String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
