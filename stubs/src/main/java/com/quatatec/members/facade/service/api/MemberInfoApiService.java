// Stand-in for the members service's member info API; implemented in memory by com.quatatec.standin.MemberInfoStandIn.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MemberInfoApiService {

    ResponseData<MemberInfoModel> getSingleMemberModel(MemberInfoModel memberInfoModel);
}
