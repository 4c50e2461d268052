/*
 * Storage card reply: the card type id and name, the card code, a password and a BigDecimal
 * remaining amount. The VIP-card reply type inherits these fields unchanged.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class StorageCardQueryStorageCardResponseVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardTypeID;
    private String cardTypeName;
    private String jdCardCode;
    private String password;
    private BigDecimal remainAmount;
}
