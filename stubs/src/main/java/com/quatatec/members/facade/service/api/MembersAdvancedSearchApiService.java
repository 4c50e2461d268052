// Stand-in for the members service's member search; implemented by com.quatatec.standin.MembersStandIn.
package com.quatatec.members.facade.service.api;

import com.quatatec.members.facade.es.vo.MembersInfoSearchVo;
import com.quatatec.members.facade.vo.MemberInfoVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MembersAdvancedSearchApiService {

    ResponseData<PageInfo<MemberInfoVo>> search(MembersInfoSearchVo vo);
}
