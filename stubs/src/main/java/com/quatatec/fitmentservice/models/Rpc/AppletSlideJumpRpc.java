// Stand-in for the fitment service's applet jump lookup; implemented in memory by com.quatatec.standin.AppletSlideJumpStandIn.
package com.quatatec.fitmentservice.models.Rpc;

import com.quatatec.fitmentservice.models.po.AppletSlideJumpPO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface AppletSlideJumpRpc {

    ResponseData<AppletSlideJumpPO> getJumpAppIdByPrimaryKey(Long id);
}
