// Stand-in for the coupon service's interface; implemented in memory by com.quatatec.standin.CouponStandIn.
package com.quatatec.couponfacade.interfaces;

import com.quatatec.couponfacade.models.vo.CouponOfflineUseRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface CouponServiceFeign {

    /** Uses all of the member's unused points coupons; data = the points they give (0 when none). */
    ResponseData<Long> taiDiIntegralCouponAllUse(CouponOfflineUseRequestVO requestVO);
}
