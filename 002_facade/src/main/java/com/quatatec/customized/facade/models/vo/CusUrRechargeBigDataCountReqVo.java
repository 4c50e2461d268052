/*
 * Carries the text fields and two Integer fields of one recharge count request; Lombok generates
 * accessors, toString, a builder and both constructors.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class CusUrRechargeBigDataCountReqVo {

    private String businessNum;

    private String apiKey;

    private String corpId;

    private String vipCardNum;

    private String vipPhone;

    private String vipDebitCardNum;

    private String vipName;

    private String startDate;

    private String endDate;

    /**
     * Integer rather than int, so it stays null when unset.
     */
    private Integer startRecord;

    private Integer queryNum;

    //用来查询企业id
    private String sysCompanyId;
}
