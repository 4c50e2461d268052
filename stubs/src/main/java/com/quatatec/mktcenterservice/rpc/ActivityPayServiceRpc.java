// Stand-in for the marketing center's recharge-gift activity interface; implemented in memory by com.quatatec.standin.ActivityPayStandIn.
package com.quatatec.mktcenterservice.rpc;

import com.quatatec.utils.responseinfo.ResponseData;

public interface ActivityPayServiceRpc {

    /** true when the brand runs a recharge-gift activity */
    ResponseData<Boolean> judgeIsOrNoActiviryPay(Long sysBrandId);
}
