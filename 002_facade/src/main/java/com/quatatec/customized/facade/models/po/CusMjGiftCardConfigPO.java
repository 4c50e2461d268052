/*
 * Holds a gift card page configuration per company and brand: where to jump, through an app id or
 * a link, and the images shown before and after binding. Lombok @Data generates accessors, and it
 * is Serializable.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusMjGiftCardConfigPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long cusMjGiftCardConfigId;
    private Long sysCompanyId;
    private Long sysBrandId;
    /**
     * skipType is a Byte code; the values it may take are not defined in this class.
     */
    private Byte skipType;
    private String skipAppid;
    private String skipLink;
    private String giftCardBindBeforeImg;
    private String giftCardBindAfterImg;
    private String remark;
    private Boolean valid;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
    private Long modifiedUserId;
    private String modifiedUserName;
    private Date modifiedDate;
}
