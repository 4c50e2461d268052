/*
 * Coupon validity rule types coded 1 to 5, implemented through DescEnum: a fixed date range, a
 * number of days after claiming, birthday only, birth month only, or a delay after claiming
 * followed by a validity period.
 */
package com.quatatec.customized.facade.enums.goldLionEnums;

public enum ValidTypeEnum implements DescEnum<Integer>{
    DATE_INTERVAL(1, "日期区间"),
    AFTER_TAKE(2, "领取后几天"),
    MEMBER_BIRTHDAY(3, "仅限会员生日当天使用"),
    MEMBER_BIRTH_MOUNTH(4, "仅限会员生日当月使用"),
    AFTER_TAKE_PERIOD_OF_VALIDITY(5, "领取后X天生效 效期X天");

    private Integer code;
    private String desc;

    private ValidTypeEnum(Integer code, String desc) {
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
