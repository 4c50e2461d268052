/*
 * Holds one card face style under a card configuration: its code, image, default flag, sort order
 * and audit fields. @Data supplies the accessors, equality and toString, but there is no builder
 * or all-args constructor.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusUrRechargeCardStylePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long cardConfigId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long createUserId;
    private Long modifiedUserId;
    private String styleCode;
    private String imgUrl;
    private String createUserName;
    private String modifiedUserName;
    private Integer defaultStyle;
    private Integer sort;
    private Boolean valid;
    private Date createdDate;
    private Date modifiedDate;
}
