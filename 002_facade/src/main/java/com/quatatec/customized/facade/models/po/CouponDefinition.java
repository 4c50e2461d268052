/*
 * Lombok-generated accessors for a coupon definition's id, code and name.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

@Data
public class CouponDefinition {

    private Long couponDefinitionId;
    private String couponDefinitionCode;
    private String couponDefinitionName;
}
