// Stand-in for the center-stage service's brand interface; implemented by com.quatatec.standin.BrandStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface BrandServiceRpc {
    ResponseData<SysBrandPo> getBrandByID(Long sysBrandId);
}
