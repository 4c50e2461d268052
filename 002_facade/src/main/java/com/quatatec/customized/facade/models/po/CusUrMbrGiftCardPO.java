/*
 * Holds one gift card as a mutable record: number, password, paid and gift balances, and status
 * and type as text. It also records the creator, the last modifier, and the import batch it came
 * from. Lombok @Data generates its accessors and value methods.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class CusUrMbrGiftCardPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String cardNo;
    private String password;
    private BigDecimal balance;
    private BigDecimal giveBalance;
    /**
     * status and type are free Strings, not enums, so nothing in this class limits their values.
     */
    private String status;
    private String type;
    private String validityTime;
    private String creater;
    /**
     * createdDate is a String while modifiedDate is a Date, so the two cannot be compared
     * directly.
     */
    private String createdDate;
    private Long modifiedUserId;
    private String modifiedUserName;
    private Date modifiedDate;
    private String taskBatchCode;
    private String taskFileName;
    private Boolean valid;
}
