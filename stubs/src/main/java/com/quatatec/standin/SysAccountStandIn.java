// Stand-in for the center-stage service's accounts (SysAccountServiceRpc): looks the account up in the accounts records of StandInData.
package com.quatatec.standin;

import com.quatatec.centerstageservice.models.vo.SysAccountVo;
import com.quatatec.centerstageservice.rpc.SysAccountServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

@Component
public class SysAccountStandIn implements SysAccountServiceRpc {

    private final StandInData data;

    public SysAccountStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<SysAccountVo> getByAccountId(Long sysAccountId) {
        return new ResponseData<>(data.as(data.first("accounts", "sysAccountId", sysAccountId), SysAccountVo.class));
    }
}
