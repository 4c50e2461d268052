/*
 * Holds one line of a storage-card batch task as a mutable record, tied to the task by taskCode.
 * It carries the VIP and storage card numbers, member name and phone, amount, an Integer status, a
 * failure reason and a remark. Lombok adds a builder and both constructors on top of @Data.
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
public class CusUrMbrStorageCardTASKDETAILPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long mbrStorageCardTaskDetail;
    private Long sysCompanyId;
    private Long brandId;
    private String taskCode;
    private String vipCardNo;
    private String storageCardNo;
    private String memberName;
    private String phone;
    private BigDecimal balance;
    /**
     * status is an Integer code read alongside failReason; this class does not tie the two
     * together.
     */
    private Integer status;
    private String failReason;
    private String remark;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
}
