/*
 * Activity lifecycle codes 0 to 3 with labels. Unlike ActivityStatusEnum, a closed state is 0 here
 * rather than 2, so codes of the two enums are not interchangeable.
 */
package com.quatatec.customized.facade.enums.goldLionEnums;

public enum BizActivityStatusEnum implements DescEnum<Integer> {
    CLOSE(0, "已关闭"),
    ON_THE_THRESHOLD_OF(1, "未开始"),
    IN_EXECUTION(2, "进行中"),
    FINISHED(3, "已结束");

    private Integer code;
    private String desc;

    private BizActivityStatusEnum(Integer code, String desc) {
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
