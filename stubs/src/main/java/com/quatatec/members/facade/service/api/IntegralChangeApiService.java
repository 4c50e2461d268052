// Stand-in for the members service's points change API; implemented by com.quatatec.standin.IntegralChangeStandIn.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.service.card.request.IntegralChangeRequestModel;
import com.quatatec.members.facade.service.card.response.IntegralChangeResponseModel;

public interface IntegralChangeApiService {

    IntegralChangeResponseModel integralChangeOperate(IntegralChangeRequestModel requestModel);
}
