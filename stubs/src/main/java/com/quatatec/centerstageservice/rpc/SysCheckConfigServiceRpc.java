// Stand-in for the center-stage service's audit configuration; implemented in memory by com.quatatec.standin.SysCheckStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysCheckConfigPo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface SysCheckConfigServiceRpc {

    ResponseData<Integer> ifCheckConfig(SysCheckConfigPo sysCheckConfigPo);
}
