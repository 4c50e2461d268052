package com.quatatec.customized.facade.models.vo.ur;

import java.util.List;

import lombok.Data;

/**
 * 收钱吧回调请求体
 */
@Data
public class SqbInvoiceCallbackBodyModel {
    /** 申请单号（申请单的唯一标识） */
    private String apply_id;

    /** 开票标记 */
    private List<String> check_sn;

    /** 收票人邮箱 */
    private String payer_email;

    /** 付款方名称（发票抬头） */
    private String payer_name;

    /** 付款方纳税人识别号 */
    private String payer_register_no;

    /** 付款方银行名称 */
    private String payer_bank_name;

    /** 付款方银行账号 */
    private String payer_bank_account;

    /** 发票 */
    private List<SqbInvoiceTicketModel> invoice;


}
