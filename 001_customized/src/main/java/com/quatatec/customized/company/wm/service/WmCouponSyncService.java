/*
 * Declares the coupon sync operations that the message consumers call: issuing a coupon to a
 * member found by wid or by phone, and consuming a coupon offline.
 */
package com.quatatec.customized.company.wm.service;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.couponfacade.models.po.CouponDefinitionPOWithBLOBs;
import com.quatatec.couponfacade.models.po.CouponEntityPO;

public interface WmCouponSyncService {

    Result sendUserCoupon(CouponDefinitionPOWithBLOBs couponDefinitionPO, CouponEntityPO couponEntityPO,Long memberWid);

    Result consumeCouponForOffline(CouponEntityPO couponEntityPO);

    Result sendUserCouponForMj(CouponDefinitionPOWithBLOBs couponDefinitionPO, CouponEntityPO couponEntityPO,String phone);
    /**
     * Takes only a message id and returns a boolean, unlike the other operations, which return a
     * Result.
     */
    boolean sendUserCouponForMjRetry(String messageId);
}
