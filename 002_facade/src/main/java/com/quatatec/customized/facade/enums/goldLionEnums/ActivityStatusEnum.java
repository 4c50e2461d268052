/*
 * Activity switch codes, OPEN as 1 and CLOSE as 2, with labels read through getCode and getDesc;
 * typed as DescEnum over Integer codes.
 */
package com.quatatec.customized.facade.enums.goldLionEnums;

public enum ActivityStatusEnum implements DescEnum<Integer> {
    OPEN(1, "开启"),
    CLOSE(2, "关闭");

    private Integer code;
    private String desc;

    private ActivityStatusEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
