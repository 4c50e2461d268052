// Stand-in for the center-stage service's audit records; implemented in memory by com.quatatec.standin.SysCheckStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysCheckPo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface SysCheckServiceRpc {

    ResponseData<Long> addCheck(SysCheckPo sysCheckPo);

    ResponseData<Integer> updateCheck(SysCheckPo sysCheckPo);
}
