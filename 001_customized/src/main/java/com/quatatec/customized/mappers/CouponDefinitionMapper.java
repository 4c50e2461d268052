package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CouponDefinitionWithBLOBs;

/**
 * Reads the coupon service's coupon definitions.
 */
public interface CouponDefinitionMapper {

    /**
     * Null when no definition has that id.
     */
    CouponDefinitionWithBLOBs selectByPrimaryKey(Long couponDefinitionId);
}
