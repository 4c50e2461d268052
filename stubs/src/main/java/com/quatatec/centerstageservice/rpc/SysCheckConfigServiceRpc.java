// Stand-in for the center-stage service's audit configuration; implemented in memory by com.quatatec.standin.SysCheckStandIn.
package com.quatatec.centerstageservice.rpc;

import java.util.List;
import com.quatatec.centerstageservice.models.vo.SysCheckConfigVo;
import com.quatatec.centerstageservice.models.po.SysCheckConfigPo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface SysCheckConfigServiceRpc {

    ResponseData<Integer> ifCheckConfig(SysCheckConfigPo sysCheckConfigPo);

    ResponseData<List<SysCheckConfigVo>> getCheckConfigListAll(Long brandId);
}
