/*
 * Data holder for one issued electronic invoice: PDF and image paths, amount, payer name and
 * email, invoice number and system application number, all as strings.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

@Data
public class InvoiceInfoResponseModel {

    /**
     * 电子发票pdf路径
     */
    private   String   pdf_path;

    /**
     * 电子发票图片路径
     */
    private   String   pdf_image_path;

    /**
     * 发票金额
     */
    private   String   invoice_amount;

    /**
     * 邮箱地址
     */
    private   String   payer_email;

    /**
     * 付款方名称
     */
    private   String   payer_name;

    /**
     * 发票号码
     */
    private   String   invoice_id;

    /**
     * 系统申请单号
     */
    private   String   apply_id;

    /**
     * The empty constructor leaves every field null until it is set.
     */
    public InvoiceInfoResponseModel() {

    }
}
