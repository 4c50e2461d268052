/*
 * Plain data holder for the receipt fields of an invoice request: brand, store, register, receipt
 * number, amount and request time, all kept as strings.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

/**
 * Lombok generates accessors named after the snake_case fields, such as getStore_sn().
 */
@Data
public class InvoiceBaseModel {
    /**
     * 品牌代码
     *
     */
    private String brand_code;

    /**
     * 门店编码
     *
     */
    private String store_sn;

    /**
     * 收银机编码
     *
     */
    private String workstation_sn;

    /**
     * 小票编码
     *
     */
    private String check_sn;

    /**
     * 小票金额
     *
     */
    private String amount;

    /**
     * 请求时间
     *
     */
    private String request_time;

    public InvoiceBaseModel() {
    }
}
