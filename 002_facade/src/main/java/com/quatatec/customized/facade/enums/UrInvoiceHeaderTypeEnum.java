/*
 * Two header kinds as primitive ints, 0 for PERSON_HEADER and 1 for COMPANY_HEADER, each with a
 * label from getDesc.
 */
package com.quatatec.customized.facade.enums;

/**
 * 发票抬头类型
 */
public enum UrInvoiceHeaderTypeEnum {
    PERSON_HEADER(0, "个人"),
    COMPANY_HEADER(1, "企业");

    private final int type;
    private final String desc;

    UrInvoiceHeaderTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
