/*
 * Holds one preset recharge amount for a card type within a company and brand, with its gift
 * setting and creator. @Data supplies the accessors and equality.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusYwQuickRechargePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long sysBrandId;
    private Long cardType;
    private Long createUserId;
    private Double rechargeMoney;
    private Integer giveSet;
    private Boolean valid;
    private String createUserName;
    private Date createDate;
}
