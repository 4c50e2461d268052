// Stand-in: the members service's level API (not available here); implemented by com.quatatec.standin.MemberLevelApiStandIn.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.MbrLevelModel;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MemberLevelApiService {

    ResponseData<MbrLevelModel> queryLevelModel(long levelId);
}
