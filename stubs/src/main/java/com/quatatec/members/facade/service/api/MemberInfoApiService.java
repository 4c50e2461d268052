// Stand-in for the members service's member lookup; implemented in memory by com.quatatec.standin.MemberInfoApiStandIn.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.vo.MemberBalanceVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MemberInfoApiService {

    ResponseData<MemberInfoModel> getMemberModel(MemberInfoModel model);

    ResponseData<MemberInfoModel> getSingleMemberModel(MemberInfoModel model);

    ResponseData<MemberInfoModel> getSingleMemberModelWithLevel(MemberInfoModel model);

    ResponseData<MemberInfoModel> queryOfflineMemberInfo(Long sysCompanyId, Long brandId, String memberCode);

    ResponseData<Integer> updateMemberBalanceUR(MemberBalanceVO vo);
}
