/*
 * One distributor row in a listing. It has tenant ids, the member's code, phone and name, and the
 * service store id and name, plus the distribution status, downline count, and commission total
 * and balance as integers. It ends with the last operator, the operate time and a superMemberCode.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class DistributionMemeberResVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
    private String phone;
    private String name;
    private Long serviceStoreId;
    private String storeName;
    private Integer distributionStatus;
    private Integer countDownline;
    /**
     * The commission amounts are Integer, not BigDecimal, so they hold whole units only.
     */
    private Integer sumCommission;
    private Integer commissionBalance;
    private String operater;
    private Long operaterId;
    private Date operateTime;
    private String superMemberCode;
}
