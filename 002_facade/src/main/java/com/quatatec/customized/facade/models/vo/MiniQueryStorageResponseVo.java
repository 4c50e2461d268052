/*
 * Stored-value card view for a member. It has the VIP name and card number, storage card number,
 * BigDecimal balance and password, and a barcode for the card number and one for the password.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class MiniQueryStorageResponseVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String vipName;
    private String vipCardNo;
    private String storageCardNo;
    private BigDecimal balance;
    private String password;
    private String cardNoBarCode;
    private String passwordBarCode;
}
