/*
 * Holds the recharge explanation text for one card type within a company and brand. It also
 * carries a custom limit setting, a custom amount range from customStartMoney to customEndMoney, a
 * gift setting and audit fields. @Data supplies the accessors.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusYwRechargeExplainPo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long sysBrandId;
    private Long cardType;
    private Long createUserId;
    private Long modifiedUserId;
    private String explainContent;
    private String createUserName;
    private String modifiedUserName;
    private Integer customLimit;
    private Integer giveSet;
    private Double customStartMoney;
    private Double customEndMoney;
    private Boolean valid;
    private Date createDate;
    private Date modifiedDate;
}
