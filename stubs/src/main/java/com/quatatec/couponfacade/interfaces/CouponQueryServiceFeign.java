// Stand-in for the coupon service's query interface; implemented in memory by com.quatatec.standin.CouponQueryStandIn.
package com.quatatec.couponfacade.interfaces;

import com.quatatec.couponfacade.models.vo.CouponDetailModelVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface CouponQueryServiceFeign {

    ResponseData<CouponDetailModelVO> findCouponByCouponCode(String couponCode);
}
