// Stand-in: the centerstage service's store API (not available here); implemented by com.quatatec.standin.StoreServiceStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.Cus361StoreFieldsRequestVo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.Map;

public interface StoreServiceRpc {

    ResponseData<SysStorePo> getStoreByOfflineCode(String offlineCode, Long sysCompanyId);

    ResponseData<SysStorePo> getStoreById(Long sysStoreId);

    ResponseData addStore(Cus361StoreFieldsRequestVo store);

    ResponseData updateStore(SysStorePo store);

    ResponseData generateQRCodeForMuster(Long sysCompanyId, Long sysStoreId);

    /** Store code to the store's group codes, for the store codes of the request. */
    ResponseData<Map<String, SysStoreVo>> getStoreGroupCodeByStoreCodes(SysStoreVo request);
}
