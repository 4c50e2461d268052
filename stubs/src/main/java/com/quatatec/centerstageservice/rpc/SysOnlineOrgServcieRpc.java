// Stand-in: the centerstage service's online org API (not available here); implemented by com.quatatec.standin.OrgServiceStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.vo.OfflineOrgCodeResponseVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface SysOnlineOrgServcieRpc {

    /** The offline org codes bound to an online org of the company. */
    ResponseData<OfflineOrgCodeResponseVo> queryOfflineOrg(Long sysCompanyId, String onlineOrgCode);
}
