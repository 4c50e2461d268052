/*
 * Holds a distribution rule: its commission and integral amounts, how and over what period
 * commission is obtained, share texts for the mini program, and audit fields. Lombok @Data
 * generates the accessors, and obtain types, period and status are Integer codes not defined here.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusDistributionRegxPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long sysCompanyId;
    private Long brandId;
    private String commissionName;
    private Integer commission;
    private Integer integral;
    private Integer commissionObtainType;
    private Integer commissionObtainDetailType;
    /**
     * commissionRation is a String, unlike the Integer commission and integral fields, so no
     * numeric range is enforced in this class.
     */
    private String commissionRation;
    private Integer commissionPeriod;
    private Integer commissionStatus;
    private String commissionRegular;
    private String exchangeDescription;
    private String miniProgramShareTitle;
    private String miniProgramShareDescription;
    private String miniProgramShareUrl;
    private String backgroundUrl;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
    private Long modifiedUserId;
    private String modifiedUserName;
    private Date modifiedDate;
    private Boolean valid;
}
