// Stand-in for the coupon service's sending interface; implemented in memory by com.quatatec.standin.SendCouponStandIn.
package com.quatatec.couponfacade.interfaces;

import com.quatatec.couponfacade.models.vo.SendCouponSimpleRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface SendCouponServiceFeign {

    ResponseData<String> simple(SendCouponSimpleRequestVO requestVO);
}
