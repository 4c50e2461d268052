/*
 * Holds one invoice request for a recharge record, with the header type, the payer's name, tax
 * number and email, and the invoice content.
 */
package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString methods; an unset
 * invoiceHeaderType reads as 0.
 */
@Data
public class RechargeInvoiceModel {
    /** 充值记录id */
    private Long rechargeRecordId;

    /** 开票类型 */
    private int invoiceHeaderType;

    /** 付款方名称 */
    private String payerName;

    /** 付款方纳税人识别号 */
    private String payerRegisterNo;

    /** 开票内容 */
    private String invoiceContent;

    /** 收票人邮箱地址 */
    private String payerEmail;

}
