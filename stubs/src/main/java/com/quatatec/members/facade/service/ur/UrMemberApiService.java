// Stand-in for the members service's member search interface; implemented by com.quatatec.standin.MembersStandIn.
package com.quatatec.members.facade.service.ur;

import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelRequestVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelResponseVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface UrMemberApiService {
    ResponseData<PageInfo<MembersEsResponseVo>> getMembersListPageable(MembersEsRequestVo vo);

    ResponseData<SingleMembersInfoWithLevelResponseVo> getSingleMembersInfoWithLevel(SingleMembersInfoWithLevelRequestVo vo);
}
