// Stand-in for the members service's label API (not available here); implemented by com.quatatec.standin.MemberLabelStandIn.
package com.quatatec.members.facade.service.qywxapi;

import com.quatatec.members.facade.vo.qywx.UpdateMemberLabelVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface MemberLabelApiService {

    ResponseData addMemberLabel(UpdateMemberLabelVo updateMemberLabelVo);
}
