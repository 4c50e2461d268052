// Stand-in for the ERP bridge's stored-value card interface (yiwen); implemented in memory by com.quatatec.standin.YwRechargeCardStandIn.
package com.quatatec.baisonBase.facade.rpc;

import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoRequestVo;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeCardInfoResponseVo;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeRecordInfoRequestVo;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeRecordInfoResponseVo;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface YwRechargeCardServiceRpc {

    ResponseData<PageInfo<YwRechargeCardInfoResponseVo>> getStoredCardList(YwRechargeCardInfoRequestVo requestVo);

    ResponseData<YwRechargeRecordInfoResponseVo> bayStoredCard(YwRechargeRecordInfoRequestVo requestVo);
}
