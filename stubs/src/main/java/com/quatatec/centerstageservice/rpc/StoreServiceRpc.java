// Stand-in for the center-stage service's store interface; implemented by com.quatatec.standin.CenterStageStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface StoreServiceRpc {
    ResponseData<List<SysStorePo>> getIdStoreLists(List<Long> ids);

    ResponseData<List<SysStorePo>> getBrandIdStoreList(Long brandId);

    ResponseData<SysStorePo> getStoreInfoByCodeAndSysCompanyId(String offlineCode, Long sysCompanyId);

    ResponseData<SysStoreVo> getSysStoreById(Long sysStoreId);
}
