/*
 * Invoice status codes 0 to 3 for not invoiced, invoicing, succeeded and failed, each with a
 * label. No lookup by code is provided, so callers compare getInvoicedStatus against stored values
 * themselves.
 */
package com.quatatec.customized.facade.enums;

/**
 * 开票状态枚举类
 */
public enum UrInvoiceStatusEnum {
    NOT_INVOICED(0, "未开票"),
    INVOICING(1, "开票中"),
    INVOICING_SUCCEEDED(2, "开票成功"),
    INVOICING_FAILED(3, "开票失败");

    private int invoicedStatus;
    private String desc;

    UrInvoiceStatusEnum(int invoicedStatus, String desc) {
        this.invoicedStatus = invoicedStatus;
        this.desc = desc;
    }

    public int getInvoicedStatus() {
        return invoicedStatus;
    }

    public void setInvoicedStatus(int invoicedStatus) {
        this.invoicedStatus = invoicedStatus;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
