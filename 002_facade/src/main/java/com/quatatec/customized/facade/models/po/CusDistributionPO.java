/*
 * Holds a member's distribution state: the superior member code, distribution and bind statuses,
 * and commission totals as Integer amounts. Three sets of audit fields are kept apart, one for the
 * distribution record, one for the binding, and one for the row itself. Lombok @Data generates
 * every accessor.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusDistributionPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
    private String superiorMemberCode;
    private Integer distributionStatus;
    private Integer distribBindStatus;
    private Integer commissionBalance;
    private Integer sumCommission;
    private Integer contributionCommission;
    private Integer countDownline;
    private Long distribCreateUserId;
    private String distribCreateUserName;
    private Date distribCreateDate;
    /**
     * Spelled distribModifiyUserId, so Lombok names its accessors getDistribModifiyUserId and
     * setDistribModifiyUserId; renaming the field changes those method names.
     */
    private Long distribModifiyUserId;
    private String distribModifyUserName;
    private Date distribModifyDate;
    private Long distribBindModifyUserId;
    private String distribBindModifyUserName;
    private Date distribBindModifyDate;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
    private Long modifiedUserId;
    private String modifiedUserName;
    private Date modifiedDate;
    private Boolean valid;
}
