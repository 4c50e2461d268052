// Stand-in for the members service's distributor search request.
package com.quatatec.members.facade.vo;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class DistributionMemberRequestVo {
    private Long sysCompanyId;
    private Long brandId;
    private int pageNumber;
    private int pageSize;
    private Integer distributionStatus;
    private Boolean isDesc;
    private String orderType;
    /** true: list the subordinates of the members in memberCodeList */
    private Boolean queryPCode;
    private String condition;
    private String conditionApplet;
    private String name;
    private String phone;
    private List<String> memberCodeList;
    private List<Long> serviceStoreIdList;
    private Date beforeDistribCreateDate;
    private Date afterDistribCreateDate;
    private Date beforeDistribModifyDate;
    private Date afterDistribModifyDate;
    private Date beforeDistribBindCreateDate;
    private Date afterDistribBindCreateDate;
}
