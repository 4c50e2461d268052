// Stand-in for the members service's distributor search row.
package com.quatatec.members.facade.vo;

import lombok.Data;

import java.util.Date;

@Data
public class DistributionMemberResponseVo {
    private String memberCode;
    private String cardNo;
    private String phone;
    private String name;
    private String headPortraits;
    private Long serviceStoreId;
    private String superiorMemberCode;
    private Integer countDownline;
    private Integer sumCommission;
    private Integer commissionBalance;
    private Integer contributionCommission;
    private Integer distribBindStatus;
    private Date distribBindCreateDate;
    private Date distribBindModifyDate;
    private String distribBindModifyUserName;
}
