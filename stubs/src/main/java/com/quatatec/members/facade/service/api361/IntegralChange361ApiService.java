// Stand-in: the members service's 361 points API (not available here); implemented by com.quatatec.standin.IntegralChange361ApiStandIn.
package com.quatatec.members.facade.service.api361;

import com.quatatec.members.facade.service.card.request.IntegralChange361ApiRequestModel;
import com.quatatec.members.facade.service.card.request.IntegralChangeOtherBrandVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface IntegralChange361ApiService {

    /** Adds the (signed) points to the member. */
    ResponseData<String> integralChangeOperateOffline(IntegralChange361ApiRequestModel request);

    /** Adds the (signed) points to the member of the ERP id on the brand. */
    ResponseData integralChangeOtherBrandNew(IntegralChangeOtherBrandVO request);
}
