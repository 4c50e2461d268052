// Stand-in for the center-stage service's audit interface; implemented by com.quatatec.standin.CenterStageStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysCheckPo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface SysCheckServiceRpc {
    ResponseData<Integer> addCheck(SysCheckPo po);

    ResponseData<Integer> updateCheck(SysCheckPo po);
}
