/*
 * Holds one gift card balance movement as a mutable record. It pairs balance and updatebalance for
 * the paid amount, and giveBalance and updateGiveBalance for the gift amount. It also carries the
 * order and original order numbers, a verification id, and the import batch fields taskBatchCode
 * and taskFileName.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class CusUrMbrGiftCardDetailPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String cardNo;
    private String type;
    /**
     * BigDecimal keeps money exact; compare amounts with compareTo, because equals also checks
     * scale (2.0 and 2.00 are not equal).
     */
    private BigDecimal balance;
    private BigDecimal updatebalance;
    private BigDecimal giveBalance;
    private BigDecimal updateGiveBalance;
    private String orderNo;
    private String originalOrderNo;
    private String verifyId;
    private String consumer;
    /**
     * validityTime and createdDate are plain Strings, not Date, so any parsing or ordering is left
     * to callers.
     */
    private String validityTime;
    private String createdDate;
    private String creater;
    private Long modifiedUserId;
    private String modifiedUserName;
    private Date modifiedDate;
    private String taskBatchCode;
    private String taskFileName;
    private Boolean valid;
}
