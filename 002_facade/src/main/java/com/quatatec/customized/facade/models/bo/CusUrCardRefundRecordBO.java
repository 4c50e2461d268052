/*
 * Holds card, member, company and brand identifiers plus refund record ids; Lombok generates
 * accessors, equality, constructors and a builder.
 */
package com.quatatec.customized.facade.models.bo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CusUrCardRefundRecordBO {
    private String cardNo;
    private String memberCode;
    private Long sysCompanyId;
    private Long sysBrandId;
    /**
     * Left null unless set, since no default is given.
     */
    private List<Long> refundRecordIds;
}
