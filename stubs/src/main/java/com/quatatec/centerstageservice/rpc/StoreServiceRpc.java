// Stand-in for the centerstage service's store interface; implemented by com.quatatec.standin.StoreStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.QueryStoreListVo;
import com.quatatec.centerstageservice.models.vo.SysStoreRelationVo;
import com.quatatec.centerstageservice.models.vo.Cus361StoreFieldsRequestVo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;
import java.util.Map;

public interface StoreServiceRpc {

    ResponseData<List<SysStorePo>> getIdStoreLists(List<Long> sysStoreIds);

    ResponseData<SysStoreVo> getSysStoreById(Long sysStoreId);

    ResponseData<List<SysStorePo>> queryStoreList(QueryStoreListVo vo);

    ResponseData<SysStoreRelationVo> getSysStoreRelationVoByOfflineStoreId(String offlineStoreId, Long sysBrandId, Long sysCompanyId);
    ResponseData<List<SysStorePo>> getBrandIdStoreList(Long brandId);

    ResponseData<SysStorePo> getStoreInfoByCodeAndSysCompanyId(String offlineCode, Long sysCompanyId);
    ResponseData<SysStorePo> getStoreByOfflineCode(String offlineCode, Long sysCompanyId);

    ResponseData<SysStorePo> getStoreById(Long sysStoreId);

    ResponseData addStore(Cus361StoreFieldsRequestVo store);

    ResponseData updateStore(SysStorePo store);

    ResponseData generateQRCodeForMuster(Long sysCompanyId, Long sysStoreId);

    /** Store code to the store's group codes, for the store codes of the request. */
    ResponseData<Map<String, SysStoreVo>> getStoreGroupCodeByStoreCodes(SysStoreVo request);
}
