// Stand-in for the members service's member API; implemented in memory by com.quatatec.standin.MemberInfoApiStandIn.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.vo.MemberBalanceVO;
import com.quatatec.members.facade.vo.BatchUpdateMemberInfoVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MemberInfoApiService {

    ResponseData<MemberInfoModel> getMemberModel(MemberInfoModel model);

    ResponseData<MemberInfoModel> getSingleMemberModel(MemberInfoModel model);

    ResponseData<MemberInfoModel> getSingleMemberModelWithLevel(MemberInfoModel model);

    ResponseData<MemberInfoModel> queryOfflineMemberInfo(Long sysCompanyId, Long brandId, String memberCode);

    ResponseData<Integer> updateMemberBalanceUR(MemberBalanceVO vo);
    /** The member of the request's member code with the code of its service store. */
    ResponseData<MemberInfoModel> memberInfoAndStoreInfo(MemberInfoModel request);

    /** Sets the card use status of the listed members. */
    ResponseData<MemberInfoModel> batchUpdateMemberValid(BatchUpdateMemberInfoVo request);
}
