// Stand-in for the members service's member API; implemented in memory by com.quatatec.standin.UrMemberStandIn.
package com.quatatec.members.facade.service.ur;

import com.quatatec.members.facade.ur.vo.MemberRequestCardNoVo;
import com.quatatec.members.facade.ur.vo.MemberResponseCardNoVo;
import com.quatatec.members.facade.ur.vo.MembersEsRequestVo;
import com.quatatec.members.facade.ur.vo.MembersEsResponseVo;
import com.quatatec.members.facade.ur.vo.MembersExistRequestVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelRequestVo;
import com.quatatec.members.facade.ur.vo.SingleMembersInfoWithLevelResponseVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface UrMemberApiService {

    ResponseData<PageInfo<MembersEsResponseVo>> getMembersListPageable(MembersEsRequestVo requestVo);

    ResponseData<MemberResponseCardNoVo> getMembersInfoByCardNo(MemberRequestCardNoVo requestVo);

    ResponseData<Boolean> existMembers(MembersExistRequestVo requestVo);

    ResponseData<SingleMembersInfoWithLevelResponseVo> getSingleMembersInfoWithLevel(SingleMembersInfoWithLevelRequestVo requestVo);
}
