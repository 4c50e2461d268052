// Stand-in for the center-stage service's accounts; implemented in memory by com.quatatec.standin.SysAccountStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.vo.SysAccountVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface SysAccountServiceRpc {

    ResponseData<SysAccountVo> getByAccountId(Long sysAccountId);
}
