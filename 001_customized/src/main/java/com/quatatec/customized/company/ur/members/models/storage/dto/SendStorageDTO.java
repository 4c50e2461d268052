/*
 * Holds a sender's identifying details, a recipient's id and names, two balance amounts and a bill
 * number; Lombok generates accessors, equals, hashCode, toString, both constructors and a builder.
 */
package com.quatatec.customized.company.ur.members.models.storage.dto;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-arguments constructor follows field declaration order, so reordering fields silently
 * changes its parameter order.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SendStorageDTO {

    private Long sysCompanyId;

    private Long brandId;

    private String fromMemberCode;

    private String fromVipName;

    private String fromPhone;

    private String fromVipCardNo;

    private String fromStorageCardNo;

    private Long toMemberId;

    private String toTargetName;

    private String toTargetMemberCode;

    private BigDecimal balance;

    private BigDecimal oldBalance;

    private String billNo;


}
