package com.quatatec.customized.facade.models.vo.ur;

import lombok.Data;

/**
 * 用户填写的发票信息
 */
@Data
public class PayerInfoModel {

    /** 购买方地址 */
    private String payer_address;
    
    /** 购买方银行名称 */
    private String payer_bank_name;
    
    /** 购买方银行账号 */
    private String payer_bank_account;
    
    /** 用户邮箱 */
    private String  payer_email;
    
    /** 购买方名称 */
    private String  payer_name;
    
    /** 购买方纳税人识别号 */
    private String  payer_register_no;
    
    /** 购买方手机号 */
    private String  payer_phone;
    
    /** 用户在钱包系统的id */
    private String  user_uid;

}
