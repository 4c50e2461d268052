/*
 * Serializable holder that pairs company, brand and member code with an Integer count and a
 * BigDecimal amount, which keeps decimal sums exact; Lombok @Data supplies accessors.
 */
package com.quatatec.customized.facade.models.vo.ur;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
public class StatisticsMbrRechargeCardRecordVo implements Serializable {

    private static final long serialVersionUID = -5953593447071537647L;
    private Long sysCompanyId;

    private Long sysBrandId;

    private String memberCode;

    private Integer rechargeCount;

    private BigDecimal rechargeAmount;

}
