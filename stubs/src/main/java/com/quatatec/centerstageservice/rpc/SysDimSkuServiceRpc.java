// Stand-in for the centerstage service's SKU interface; implemented by com.quatatec.standin.CenterstageStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysDimSkuPo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface SysDimSkuServiceRpc {

    ResponseData<SysDimSkuPo> getSysDimSkuBySkuCode(String skuCode);
}
