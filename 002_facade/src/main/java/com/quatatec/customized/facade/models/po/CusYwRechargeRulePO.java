/*
 * Holds one recharge tier for a card type: the amount range from startMoney to endMoney, the gift
 * proportion, its level sort, name and image, and audit fields. @Data supplies the accessors,
 * equality and toString.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusYwRechargeRulePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long mbrRechargeRuleId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long cardType;
    private Long createUserId;
    private Long modifiedUserId;
    private Double startMoney;
    private Double endMoney;
    private Double giveProportion;
    private Integer levelSort;
    private String levelName;
    private String levelImg;
    private String createUserName;
    private String modifiedUserName;
    private Boolean valid;
    private Date createDate;
    private Date modifiedDate;
}
