/*
 * Stored-value card consume request. It gives a verify id, the VIP and stored card numbers, an
 * order number, a user code, tenant ids, an operation type code and the BigDecimal amount.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class StorageCardConsumeRequestVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String verifyId;
    private String vipCardNo;
    private String storedCardNo;
    private String orderNo;
    private String userCode;
    private Long sysCompanyId;
    private Long brandId;
    private Integer opType;
    private BigDecimal balance;
}
