// Stand-in for the center-stage service's account interface; implemented by com.quatatec.standin.CenterStageStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.vo.SysAccountVo;

import java.util.List;

public interface SysAccountServiceRpc {
    List<SysAccountVo> getAccountListByIds(SysAccountVo vo);
}
