/*
 * A flat record of a storage card and its member: member identity and contact, card numbers, a
 * BigDecimal balance, company and brand ids, creator and a remark. Lombok adds a builder plus
 * no-argument and all-argument constructors.
 */
package com.quatatec.customized.company.ur.members.models.storage.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.util.Date;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StorageRecordVo {
    private String vipName;
    private String phone;
    private String password;
    private String memberCode;
    private String storageCardNum;
    private Long brandId;
    private Long sysCompanyId;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
    private String vipCardNum;
    private BigDecimal balance;
    private String remark;
}
