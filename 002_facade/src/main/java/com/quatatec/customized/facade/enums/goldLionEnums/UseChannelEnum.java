/*
 * Coupon use channels coded 1 to 5: offline only, all channels, online only, staff coupons and a
 * marketplace coupon. The enum implements DescEnum with Integer codes.
 */
package com.quatatec.customized.facade.enums.goldLionEnums;

public enum UseChannelEnum implements DescEnum<Integer>{
    OFFLINE(1, "仅线下"),
    OMNI_CHANNEL(2, "全渠道"),
    ON_LINE(3, "仅线上"),
    STAFF(4, "员工券"),
    TIMALL(5, "天猫券");

    private Integer code;
    private String desc;

    private UseChannelEnum(Integer code, String desc) {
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
