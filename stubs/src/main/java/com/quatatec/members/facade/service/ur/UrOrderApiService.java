// Stand-in for the members service's order API (not available here); implemented by com.quatatec.standin.MemberOrderStandIn.
package com.quatatec.members.facade.service.ur;

import com.quatatec.members.facade.ur.vo.UrOrderUpdateVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface UrOrderApiService {

    ResponseData<Boolean> updateOrderEvaluate(UrOrderUpdateVo urOrderUpdateVo);
}
