/*
 * Teddy goods task status codes: 0 in progress, 1 finished and 2 failed.
 */
package com.quatatec.customized.facade.enums.teddy;

/**
 * 小熊任务状态枚举
 */
public enum CusTeddyGoodsTaskStatusEnum {
    // 0:进行中 ,1:完成 2:失败
    PROCEED(0, "进行中"),
    FINISH(1, "完成"),
    FAIL(2, "失败");

    private Integer code;
    private String msg;

    /**
     * Scans values() and compares with Integer.equals, so an unknown or null code matches nothing
     * and returns null instead of throwing.
     */
    public static String getMsg(Integer code) {
        for (CusTeddyGoodsTaskStatusEnum c : CusTeddyGoodsTaskStatusEnum.values()) {
            if (c.getCode().equals(code)) {
                return c.getMsg();
            }
        }
        return null;
    }

    CusTeddyGoodsTaskStatusEnum(final Integer code, final String msg) {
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
