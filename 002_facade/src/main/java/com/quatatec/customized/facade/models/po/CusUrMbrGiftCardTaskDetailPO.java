/*
 * Holds one card line inside a gift card batch as a mutable record. The batch is identified by
 * taskBatchCode and taskFileName. The line carries the card number, password, paid and gift
 * balances, type, review status and a remark.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class CusUrMbrGiftCardTaskDetailPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String taskBatchCode;
    private String taskFileName;
    private String cardNo;
    private String password;
    private BigDecimal balance;
    private BigDecimal giveBalance;
    private String type;
    /**
     * The field is spelled as in the audite_status column used by the matching Criteria filter;
     * renaming it alone breaks that match.
     */
    private String auditeStatus;
    private String remark;
    private String createdDate;
    private String creater;
    private Boolean valid;
}
