/*
 * Holds an advertisement slot record with its image, jump link and applet settings. regionType,
 * imageShare and appletType are Integer codes whose values are not defined in this class.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusAdvertisementSpacePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long sysCompanyId;
    private Long sysBrandId;
    private Long appletJumpRelatedId;
    private Long createUserId;
    private Integer regionType;
    private Integer imageShare;
    private Integer appletType;
    private String imageUrl;
    private String jumpUrl;
    private Date createDate;
}
