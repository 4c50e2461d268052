// Stand-in for the centerstage service's stores (StoreServiceRpc): answers from the stores records of StandInData.
package com.quatatec.standin;

import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.QueryStoreListVo;
import com.quatatec.centerstageservice.models.vo.SysStoreRelationVo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class StoreStandIn implements StoreServiceRpc {

    private final StandInData data;

    public StoreStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<List<SysStorePo>> getIdStoreLists(List<Long> sysStoreIds) {
        return new ResponseData<>(data.records("stores").stream()
                .filter(s -> sysStoreIds.contains(((Number) s.get("storeId")).longValue()))
                .map(s -> {
                    SysStorePo po = new SysStorePo();
                    po.setSysStoreId(((Number) s.get("storeId")).longValue());
                    po.setStoreName((String) s.get("name"));
                    return po;
                }).collect(Collectors.toList()));
    }

    @Override
    public ResponseData<SysStoreVo> getSysStoreById(Long sysStoreId) {
        Map<String, Object> s = data.first("stores", "storeId", sysStoreId);
        if (s == null) {
            return new ResponseData<>(1, "store not found: " + sysStoreId);
        }
        SysStoreVo vo = new SysStoreVo();
        vo.setSysStoreId(sysStoreId);
        vo.setStoreName((String) s.get("name"));
        return new ResponseData<>(vo);
    }

    @Override
    public ResponseData<List<SysStorePo>> queryStoreList(QueryStoreListVo vo) {
        return new ResponseData<>(data.find("stores", "sysCompanyId", vo.getSysCompanyId(), "brandId", vo.getSysBrandId()).stream()
                .filter(s -> vo.getSysStoreOfflineCodeList() == null || vo.getSysStoreOfflineCodeList().contains(String.valueOf(s.get("storeCode"))))
                .map(s -> {
                    SysStorePo po = new SysStorePo();
                    po.setSysStoreId(((Number) s.get("storeId")).longValue());
                    po.setSysCompanyId(vo.getSysCompanyId());
                    po.setSysBrandId(vo.getSysBrandId());
                    po.setSysStoreOfflineCode((String) s.get("storeCode"));
                    po.setStoreName((String) s.get("name"));
                    return po;
                }).collect(Collectors.toList()));
    }

    @Override
    public ResponseData<SysStoreRelationVo> getSysStoreRelationVoByOfflineStoreId(String offlineStoreId, Long sysBrandId, Long sysCompanyId) {
        Map<String, Object> store = data.first("stores", "storeCode", offlineStoreId, "brandId", sysBrandId, "sysCompanyId", sysCompanyId);
        return new ResponseData<>(data.as(store, SysStoreRelationVo.class));
    }

    private SysStorePo store(Map<String, Object> s) {
        SysStorePo po = new SysStorePo();
        po.setSysStoreId(((Number) s.get("storeId")).longValue());
        po.setStoreId(String.valueOf(s.get("storeId")));
        po.setStoreName((String) s.get("name"));
        po.setSysStoreOfflineCode((String) s.get("storeCode"));
        return po;
    }

    @Override
    public ResponseData<List<SysStorePo>> getBrandIdStoreList(Long brandId) {
        return new ResponseData<>(data.find("stores", "brandId", brandId).stream().map(this::store).collect(Collectors.toList()));
    }

    @Override
    public ResponseData<SysStorePo> getStoreInfoByCodeAndSysCompanyId(String offlineCode, Long sysCompanyId) {
        Map<String, Object> s = data.first("stores", "storeCode", offlineCode, "sysCompanyId", sysCompanyId);
        return s == null ? new ResponseData<>(1, "store not found: " + offlineCode) : new ResponseData<>(store(s));
    }
}
