/*
 * A member's distribution page data: tenant ids, member code, a commission name and exchange text,
 * and commission, points and commission balance as integers. It also flags whether the member is a
 * distributor.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class MemberDistributionPageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
    private String commissionName;
    private String exchangeDescription;
    private Integer commission;
    private Integer integral;
    private Integer commissionBalance;
    private Boolean isDistributor;
}
