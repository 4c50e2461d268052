/*
 * Holds the style image URL for one card type within a company and brand, with creation and
 * modification audit fields. @Data supplies the accessors, equality and toString.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusYwRechargeCardStylePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long sysBrandId;
    private Long cardType;
    private String styleUrl;
    private Boolean valid;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
    private Long modifiedUserId;
    private String modifiedUserName;
    private Date modifiedDate;
}
