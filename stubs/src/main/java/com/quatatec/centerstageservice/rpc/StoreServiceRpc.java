// Stand-in for the center-stage store interface; implemented in memory by com.quatatec.standin.StoreServiceStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.QueryStoreListVo;
import com.quatatec.centerstageservice.models.vo.SysStoreRelationVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface StoreServiceRpc {

    ResponseData<List<SysStorePo>> queryStoreList(QueryStoreListVo vo);

    ResponseData<SysStoreRelationVo> getSysStoreRelationVoByOfflineStoreId(String offlineStoreId, Long sysBrandId, Long sysCompanyId);
}
