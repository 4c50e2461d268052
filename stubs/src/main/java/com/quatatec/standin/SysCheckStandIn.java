// Stand-in for the center-stage service's audits (SysCheckConfigServiceRpc, SysCheckServiceRpc): a brand's function
// needs an audit when a checkConfigs record names it; audits are kept as checks records.
package com.quatatec.standin;

import java.util.stream.Collectors;
import com.quatatec.centerstageservice.models.vo.SysCheckConfigVo;
import com.quatatec.centerstageservice.models.po.SysCheckConfigPo;
import com.quatatec.centerstageservice.models.po.SysCheckPo;
import com.quatatec.centerstageservice.rpc.SysCheckConfigServiceRpc;
import com.quatatec.centerstageservice.rpc.SysCheckServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component
public class SysCheckStandIn implements SysCheckConfigServiceRpc, SysCheckServiceRpc {

    private static final int FAILED = 1;
    private static final int CHECK_UNNEED = 0;
    private static final int CHECK_NEED = 1;

    private final StandInData data;

    public SysCheckStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<Integer> ifCheckConfig(SysCheckConfigPo po) {
        boolean configured = data.first("checkConfigs", "sysBrandId", po.getSysBrandId(), "functionCode", po.getFunctionCode()) != null;
        return new ResponseData<>(configured ? CHECK_NEED : CHECK_UNNEED);
    }

    @Override
    public synchronized ResponseData<Long> addCheck(SysCheckPo po) {
        if (po.getSysBrandId() == null || po.getFunctionCode() == null || po.getBusinessId() == null) {
            return new ResponseData<>(FAILED, "sysBrandId, functionCode and businessId are required");
        }
        long id = data.records("checks").size() + 1L;
        Map<String, Object> check = new HashMap<>();
        check.put("id", id);
        check.put("sysBrandId", po.getSysBrandId());
        check.put("functionCode", po.getFunctionCode());
        check.put("businessId", po.getBusinessId());
        check.put("businessCode", po.getBusinessCode());
        check.put("businessName", po.getBusinessName());
        check.put("checkStatus", po.getCheckStatus());
        check.put("remark", po.getRemark());
        data.add("checks", check);
        return new ResponseData<>(id);
    }

    @Override
    public ResponseData<Integer> updateCheck(SysCheckPo po) {
        // looked up by what the caller sends: the brand is left out by some callers
        List<Object> by = new ArrayList<>(Arrays.asList("functionCode", po.getFunctionCode(), "businessId", po.getBusinessId()));
        if (po.getSysBrandId() != null) {
            by.addAll(Arrays.asList("sysBrandId", po.getSysBrandId()));
        }
        List<Map<String, Object>> checks = data.find("checks", by.toArray());
        if (checks.isEmpty()) {
            return new ResponseData<>(FAILED, "no audit for business " + po.getBusinessId());
        }
        checks.forEach(c -> {
            c.put("checkStatus", po.getCheckStatus());
            c.put("remark", po.getRemark());
        });
        return new ResponseData<>(checks.size());
    }

    @Override
    public ResponseData<List<SysCheckConfigVo>> getCheckConfigListAll(Long brandId) {
        return new ResponseData<>(data.find("checkConfigs", "sysBrandId", brandId).stream()
                .map(r -> data.as(r, SysCheckConfigVo.class)).collect(Collectors.toList()));
    }
}
