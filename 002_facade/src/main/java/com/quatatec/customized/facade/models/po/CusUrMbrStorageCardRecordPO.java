/*
 * Holds one storage-card operation as a mutable record. It has member and VIP identity fields, the
 * card number, an Integer operation type, the amount and the balance left, bill and order numbers,
 * operator and target names, a remark, a verification id and a version number. Lombok adds a
 * builder and both constructors on top of @Data.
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
public class CusUrMbrStorageCardRecordPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
    private String mbrName;
    private String mbrCardNo;
    private String mbrPhone;
    private String vipName;
    private String vipCardNo;
    private String phone;
    private String storageCardNo;
    private Integer opType;
    /**
     * balance and overage are separate BigDecimals, and nothing here computes one from the other.
     */
    private BigDecimal balance;
    private BigDecimal overage;
    private String billNo;
    private String orderNo;
    private String opsName;
    private String targetName;
    private String remark;
    private String verifyId;
    private Boolean valid;
    /**
     * version is a plain Integer field, and nothing in this class changes or checks it.
     */
    private Integer version;
    private Date createDate;
}
