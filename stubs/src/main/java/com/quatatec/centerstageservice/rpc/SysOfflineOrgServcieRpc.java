// Stand-in: the centerstage service's offline org API (not available here); implemented by com.quatatec.standin.OrgServiceStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysOfflineOrgPo;
import com.quatatec.centerstageservice.models.vo.SysOfflineOrgVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface SysOfflineOrgServcieRpc {

    /** How many offline orgs of the company have the code (and validity) of the request. */
    ResponseData<Long> selectCountByVo(SysOfflineOrgVo request);

    ResponseData insert(SysOfflineOrgPo org);
}
