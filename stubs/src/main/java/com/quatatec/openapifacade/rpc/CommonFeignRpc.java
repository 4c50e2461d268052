// Stand-in for the open-API service's interface; implemented in memory by com.quatatec.standin.OpenApiStandIn.
package com.quatatec.openapifacade.rpc;

import com.quatatec.couponfacade.models.vo.standard.StandardCouponUseRequestVo;
import com.quatatec.openapifacade.models.vo.CommonOrderRequestApiVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface CommonFeignRpc {

    ResponseData couponUse(StandardCouponUseRequestVo requestVo);

    ResponseData<String> addCommonOrder(CommonOrderRequestApiVo requestVo);
}
