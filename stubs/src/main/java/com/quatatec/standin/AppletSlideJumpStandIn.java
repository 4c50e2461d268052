// Stand-in for the fitment service (AppletSlideJumpRpc): looks the id up in the appletSlideJumps records of StandInData.
package com.quatatec.standin;

import com.quatatec.fitmentservice.models.Rpc.AppletSlideJumpRpc;
import com.quatatec.fitmentservice.models.po.AppletSlideJumpPO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

@Component
public class AppletSlideJumpStandIn implements AppletSlideJumpRpc {

    private final StandInData data;

    public AppletSlideJumpStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<AppletSlideJumpPO> getJumpAppIdByPrimaryKey(Long id) {
        return new ResponseData<>(data.as(data.first("appletSlideJumps", "id", id), AppletSlideJumpPO.class));
    }
}
