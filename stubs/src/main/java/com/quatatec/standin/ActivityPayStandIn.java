// Stand-in for the marketing center's recharge-gift activities (ActivityPayServiceRpc): active payActivities records of StandInData.
package com.quatatec.standin;

import com.quatatec.mktcenterservice.rpc.ActivityPayServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

@Component
public class ActivityPayStandIn implements ActivityPayServiceRpc {

    private final StandInData data;

    public ActivityPayStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<Boolean> judgeIsOrNoActiviryPay(Long sysBrandId) {
        return new ResponseData<>(!data.find("payActivities", "brandId", sysBrandId, "status", 1).isEmpty());
    }
}
