/*
 * Query parameters for counting recharges: member filters, a start and end date kept as strings,
 * and page number and size, with Lombok supplying the builder and constructors.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusUrRechargeCountReqVo {
    private String vipCardNum;
    private String vipPhone;
    private String vipDebitCardNum;
    private String vipName;
    private String startDate;
    private String endDate;
    private Integer pageNumber;
    private Integer pageSize;
}
