// Stand-in for the members service's points change; implemented by com.quatatec.standin.MembersStandIn.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.service.card.request.IntegralChangeRequestModel;
import com.quatatec.members.facade.service.card.response.IntegralChangeResponseModel;

public interface IntegralChangeApiService {

    IntegralChangeResponseModel integralChangeOperate(IntegralChangeRequestModel model);
}
