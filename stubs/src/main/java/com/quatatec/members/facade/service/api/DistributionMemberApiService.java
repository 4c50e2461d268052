// Stand-in for the members service's distributor search; implemented by com.quatatec.standin.DistributionMemberStandIn.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.vo.DistributionMemberRequestVo;
import com.quatatec.members.facade.vo.DistributionMemberResponseVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface DistributionMemberApiService {

    ResponseData<PageInfo<DistributionMemberResponseVo>> queryDistribMemberAdvancedSearch(DistributionMemberRequestVo requestVo);
}
