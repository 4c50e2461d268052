/*
 * Holds one member's storage card as a mutable record: member code, VIP card number, storage card
 * number, balance, password, and barcode strings for the card number and the password. Lombok adds
 * a builder and both constructors on top of @Data.
 */
package com.quatatec.customized.facade.models.po;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusUrMbrStorageCardPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
    private String vipCardNo;
    private String storageCardNo;
    /**
     * Use compareTo to compare balances, since BigDecimal.equals also weighs scale.
     */
    private BigDecimal balance;
    private String password;
    private String cardNoBarCode;
    private String passwordBarCode;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
    private Boolean valid;
}
