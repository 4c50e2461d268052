// Stand-in for the ERP bridge's member interface (mj gift cards, points); implemented in memory by com.quatatec.standin.MjMemberStandIn.
package com.quatatec.baisonBase.facade.rpc;

import com.quatatec.baisonBase.facade.models.mj.MjQueryMemberInfoRequestVo;
import com.quatatec.baisonBase.facade.models.mj.QueryGiftRecordsResponseVo;
import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.common.MemberLoginResponseVO;

import java.util.List;

public interface MjMemberServiceRpc {

    Result<MemberLoginResponseVO> queryMemberInfo(MjQueryMemberInfoRequestVo requestVo);

    Result giftCardBind(MjQueryMemberInfoRequestVo requestVo);

    Result<List<QueryGiftRecordsResponseVo>> queryGiftRecords(MjQueryMemberInfoRequestVo requestVo);

    Result<Long> queryExpireIntegral(MjQueryMemberInfoRequestVo requestVo);
}
