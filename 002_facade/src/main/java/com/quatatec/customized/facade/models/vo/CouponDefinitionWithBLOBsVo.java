/*
 * Carries a coupon definition's id, code and name with its commodity and store white and black
 * lists and offline product code, each kept as a single String.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CouponDefinitionWithBLOBsVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long couponDefinitionId;
    private String couponDefinitionCode;
    private String couponDefinitionName;
    private String commodityWhitelist;
    private String commodityBlacklist;
    private String offlinePrdCode;
    private String storeWhitelist;
    private String storeBlacklist;
}
