// Stand-in for the center-stage service's audit configuration interface; implemented by com.quatatec.standin.CenterStageStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysCheckConfigPo;
import com.quatatec.centerstageservice.models.vo.SysCheckConfigVo;
import com.quatatec.utils.responseinfo.ResponseData;

import java.util.List;

public interface SysCheckConfigServiceRpc {
    ResponseData<Integer> ifCheckConfig(SysCheckConfigPo po);

    ResponseData<List<SysCheckConfigVo>> getCheckConfigListAll(Long brandId);
}
