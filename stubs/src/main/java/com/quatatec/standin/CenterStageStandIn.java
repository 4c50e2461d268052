// Stand-in for the center-stage service (stores, brands, accounts, audit configuration and audits): works on the stores, brands, accounts, checkConfigs and checks records of StandInData.
package com.quatatec.standin;

import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysCheckConfigPo;
import com.quatatec.centerstageservice.models.po.SysCheckPo;
import com.quatatec.centerstageservice.models.po.SysStorePo;
import com.quatatec.centerstageservice.models.vo.SysAccountVo;
import com.quatatec.centerstageservice.models.vo.SysCheckConfigVo;
import com.quatatec.centerstageservice.models.vo.SysStoreVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.StoreServiceRpc;
import com.quatatec.centerstageservice.rpc.SysAccountServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckConfigServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class CenterStageStandIn implements StoreServiceRpc, BrandServiceRpc, SysAccountServiceRpc, SysCheckConfigServiceRpc, SysCheckServiceRpc {

    private static final int FAILED = 1;

    private final StandInData data;

    public CenterStageStandIn(StandInData data) {
        this.data = data;
    }

    private SysStorePo store(Map<String, Object> r) {
        SysStorePo po = new SysStorePo();
        po.setSysStoreId(Long.valueOf(String.valueOf(r.get("storeId"))));
        po.setStoreId(String.valueOf(r.get("storeId")));
        po.setStoreName((String) r.get("name"));
        po.setSysStoreOfflineCode((String) r.get("storeCode"));
        po.setSysCompanyId(Long.valueOf(String.valueOf(r.get("sysCompanyId"))));
        po.setSysBrandId(Long.valueOf(String.valueOf(r.get("brandId"))));
        return po;
    }

    @Override
    public ResponseData<List<SysStorePo>> getIdStoreLists(List<Long> ids) {
        return new ResponseData<>(data.records("stores").stream().filter(r -> ids.contains(Long.valueOf(String.valueOf(r.get("storeId")))))
                .map(this::store).collect(Collectors.toList()));
    }

    @Override
    public ResponseData<List<SysStorePo>> getBrandIdStoreList(Long brandId) {
        return new ResponseData<>(data.find("stores", "brandId", brandId).stream().map(this::store).collect(Collectors.toList()));
    }

    @Override
    public ResponseData<SysStorePo> getStoreInfoByCodeAndSysCompanyId(String offlineCode, Long sysCompanyId) {
        Map<String, Object> r = data.first("stores", "storeCode", offlineCode, "sysCompanyId", sysCompanyId);
        return r == null ? new ResponseData<>(FAILED, "store not found") : new ResponseData<>(store(r));
    }

    @Override
    public ResponseData<SysStoreVo> getSysStoreById(Long sysStoreId) {
        Map<String, Object> r = data.first("stores", "storeId", sysStoreId);
        if (r == null) {
            return new ResponseData<>(FAILED, "store not found");
        }
        SysStoreVo vo = new SysStoreVo();
        vo.setStoreId(String.valueOf(r.get("storeId")));
        vo.setStoreName((String) r.get("name"));
        return new ResponseData<>(vo);
    }

    @Override
    public ResponseData<SysBrandPo> getBrandByID(Long sysBrandId) {
        Map<String, Object> r = data.first("brands", "brandId", sysBrandId);
        if (r == null) {
            return new ResponseData<>(FAILED, "brand not found");
        }
        SysBrandPo po = new SysBrandPo();
        po.setSysBrandId(sysBrandId);
        po.setBrandCode((String) r.get("brandCode"));
        return new ResponseData<>(po);
    }

    @Override
    public List<SysAccountVo> getAccountListByIds(SysAccountVo vo) {
        return data.records("accounts").stream()
                .filter(r -> vo.getSysAccountIdList().contains(Long.valueOf(String.valueOf(r.get("sysAccountId")))))
                .map(r -> data.as(r, SysAccountVo.class)).collect(Collectors.toList());
    }

    @Override
    public ResponseData<Integer> ifCheckConfig(SysCheckConfigPo po) {
        return new ResponseData<>(data.find("checkConfigs", "sysBrandId", po.getSysBrandId(), "functionCode", po.getFunctionCode()).size());
    }

    @Override
    public ResponseData<List<SysCheckConfigVo>> getCheckConfigListAll(Long brandId) {
        return new ResponseData<>(data.find("checkConfigs", "sysBrandId", brandId).stream()
                .map(r -> data.as(r, SysCheckConfigVo.class)).collect(Collectors.toList()));
    }

    @Override
    public ResponseData<Integer> addCheck(SysCheckPo po) {
        Map<String, Object> r = new HashMap<>();
        r.put("businessId", po.getBusinessId());
        r.put("functionCode", po.getFunctionCode());
        r.put("sysBrandId", po.getSysBrandId());
        r.put("checkStatus", po.getCheckStatus());
        r.put("remark", po.getRemark());
        data.add("checks", r);
        return new ResponseData<>(1);
    }

    @Override
    public ResponseData<Integer> updateCheck(SysCheckPo po) {
        List<Map<String, Object>> found = data.find("checks", "businessId", po.getBusinessId(), "functionCode", po.getFunctionCode());
        found.forEach(r -> {
            r.put("checkStatus", po.getCheckStatus());
            r.put("remark", po.getRemark());
        });
        return new ResponseData<>(found.size());
    }
}
