// Stand-in for the centerstage service's stores (StoreServiceRpc): answers from the stores records of StandInData
// (storeId, storeCode, name, sysCompanyId, brandId, storeGroupCodes and the other store fields) and changes them.
package com.quatatec.standin;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.QueryStoreListVo;
import com.quatatec.centerstageservice.models.vo.SysStoreRelationVo;
import com.quatatec.centerstageservice.models.vo.Cus361StoreFieldsRequestVo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.HashMap;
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
                .map(this::toPo).collect(Collectors.toList()));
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
                .map(this::toPo).collect(Collectors.toList()));
    }

    @Override
    public ResponseData<SysStoreRelationVo> getSysStoreRelationVoByOfflineStoreId(String offlineStoreId, Long sysBrandId, Long sysCompanyId) {
        Map<String, Object> store = data.first("stores", "storeCode", offlineStoreId, "brandId", sysBrandId, "sysCompanyId", sysCompanyId);
        return new ResponseData<>(data.as(store, SysStoreRelationVo.class));
    }

    @Override
    public ResponseData<List<SysStorePo>> getBrandIdStoreList(Long brandId) {
        return new ResponseData<>(data.find("stores", "brandId", brandId).stream().map(this::toPo).collect(Collectors.toList()));
    }

    @Override
    public ResponseData<SysStorePo> getStoreInfoByCodeAndSysCompanyId(String offlineCode, Long sysCompanyId) {
        Map<String, Object> s = data.first("stores", "storeCode", offlineCode, "sysCompanyId", sysCompanyId);
        return s == null ? new ResponseData<>(1, "store not found: " + offlineCode) : new ResponseData<>(toPo(s));
    }

    private final ObjectMapper mapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private SysStorePo toPo(Map<String, Object> record) {
        if (record == null) {
            return null;
        }
        Map<String, Object> fields = new HashMap<>(record);
        fields.remove("storeId");
        SysStorePo po = data.as(fields, SysStorePo.class);
        po.setSysStoreId(((Number) record.get("storeId")).longValue());
        po.setSysStoreOfflineCode(String.valueOf(record.get("storeCode")));
        po.setStoreId(po.getSysStoreOfflineCode());
        po.setStoreName((String) record.get("name"));
        po.setSysBrandId(((Number) record.get("brandId")).longValue());
        return po;
    }

    private Map<String, Object> fields(SysStorePo store) {
        Map<String, Object> fields = mapper.convertValue(store, new TypeReference<Map<String, Object>>() {});
        fields.remove("storeId");
        fields.remove("sysStoreId");
        if (store.getStoreName() != null) {
            fields.put("name", store.getStoreName());
        }
        return fields;
    }

    @Override
    public ResponseData<SysStorePo> getStoreByOfflineCode(String offlineCode, Long sysCompanyId) {
        return new ResponseData<>(toPo(data.first("stores", "storeCode", offlineCode, "sysCompanyId", sysCompanyId)));
    }

    @Override
    public ResponseData<SysStorePo> getStoreById(Long sysStoreId) {
        return new ResponseData<>(toPo(data.first("stores", "storeId", sysStoreId)));
    }

    @Override
    public synchronized ResponseData addStore(Cus361StoreFieldsRequestVo store) {
        if (data.first("stores", "storeCode", store.getSysStoreOfflineCode(), "sysCompanyId", store.getSysCompanyId()) != null) {
            return new ResponseData<>(1, "store exists: " + store.getSysStoreOfflineCode());
        }
        long id = data.records("stores").stream().mapToLong(r -> ((Number) r.get("storeId")).longValue()).max().orElse(0) + 1;
        Map<String, Object> record = fields(store);
        record.put("storeId", id);
        record.put("storeCode", store.getSysStoreOfflineCode());
        record.put("brandId", store.getSysBrandId());
        data.add("stores", record);
        return new ResponseData<>(id);
    }

    @Override
    public ResponseData updateStore(SysStorePo store) {
        Map<String, Object> record = data.first("stores", "storeCode", store.getSysStoreOfflineCode(), "sysCompanyId", store.getSysCompanyId());
        if (record == null) {
            return new ResponseData<>(1, "store not found: " + store.getSysStoreOfflineCode());
        }
        record.putAll(fields(store));
        if (store.getSysBrandId() != null) {
            record.put("brandId", store.getSysBrandId());
        }
        return new ResponseData<>();
    }

    @Override
    public ResponseData generateQRCodeForMuster(Long sysCompanyId, Long sysStoreId) {
        Map<String, Object> record = data.first("stores", "storeId", sysStoreId, "sysCompanyId", sysCompanyId);
        if (record == null) {
            return new ResponseData<>(1, "store not found: " + sysStoreId);
        }
        record.put("musterQrCode", "muster-" + sysCompanyId + "-" + sysStoreId);
        return new ResponseData<>(record.get("musterQrCode"));
    }

    @Override
    public ResponseData<Map<String, SysStoreVo>> getStoreGroupCodeByStoreCodes(SysStoreVo request) {
        Map<String, SysStoreVo> result = new HashMap<>();
        for (String code : request.getStoreIds()) {
            Map<String, Object> record = data.first("stores", "storeCode", code, "sysCompanyId", request.getSysCompanyId());
            if (record != null) {
                SysStoreVo vo = new SysStoreVo();
                vo.setSysCompanyId(request.getSysCompanyId());
                vo.setSysStoreGroupCodes((String) record.get("storeGroupCodes"));
                result.put(code, vo);
            }
        }
        return new ResponseData<>(result);
    }
}
