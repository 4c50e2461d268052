/*
 * Serializable holder for a company id, a brand id, a member code and a begin time; Lombok @Data
 * generates the accessors, equals and hashCode.
 */
package com.quatatec.customized.facade.models.vo.ur;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class StatisticsMbrRechargeCardRecordReqVo implements Serializable {
    private static final long serialVersionUID = 1476618362468287492L;
    private Long sysCompanyId;

    private Long sysBrandId;

    private String memberCode;

    private Date searchBeginTime;

}
