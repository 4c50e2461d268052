// Stand-in for the centerstage service's org APIs (SysOfflineOrgServcieRpc, SysOnlineOrgServcieRpc): works on the
// offlineOrgs (sysCompanyId, offlineOrgCode, offlineOrgName, valid) and onlineOrgs (sysCompanyId, onlineOrgCode,
// offlineOrgCodes) records of StandInData.
package com.quatatec.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatatec.centerstageservice.models.po.SysOfflineOrgPo;
import com.quatatec.centerstageservice.models.vo.OfflineOrgCodeResponseVo;
import com.quatatec.centerstageservice.models.vo.SysOfflineOrgVo;
import com.quatatec.centerstageservice.rpc.SysOfflineOrgServcieRpc;
import com.quatatec.centerstageservice.rpc.SysOnlineOrgServcieRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class OrgServiceStandIn implements SysOfflineOrgServcieRpc, SysOnlineOrgServcieRpc {

    private final StandInData data;

    public OrgServiceStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<Long> selectCountByVo(SysOfflineOrgVo request) {
        return new ResponseData<>(data.find("offlineOrgs", "sysCompanyId", request.getSysCompanyId(), "offlineOrgCode", request.getOfflineOrgCode()).stream()
                .filter(r -> request.getValid() == null || request.getValid().equals(r.get("valid"))).count());
    }

    @Override
    public synchronized ResponseData insert(SysOfflineOrgPo org) {
        if (org.getOfflineOrgCode() == null || data.first("offlineOrgs", "sysCompanyId", org.getSysCompanyId(), "offlineOrgCode", org.getOfflineOrgCode()) != null) {
            return new ResponseData<>(1, "offline org code missing or taken: " + org.getOfflineOrgCode());
        }
        data.add("offlineOrgs", new ObjectMapper().convertValue(org, Map.class));
        return new ResponseData<>();
    }

    @Override
    public ResponseData<OfflineOrgCodeResponseVo> queryOfflineOrg(Long sysCompanyId, String onlineOrgCode) {
        Map<String, Object> org = data.first("onlineOrgs", "sysCompanyId", sysCompanyId, "onlineOrgCode", onlineOrgCode);
        if (org == null) {
            return new ResponseData<>(1, "online org not found: " + onlineOrgCode);
        }
        OfflineOrgCodeResponseVo vo = new OfflineOrgCodeResponseVo();
        vo.setOfflineOrgCodes((String) org.get("offlineOrgCodes"));
        return new ResponseData<>(vo);
    }
}
