// Stand-in: the centerstage service's brand API (not available here); implemented by com.quatatec.standin.BrandServiceStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface BrandServiceRpc {

    /** The brand (id and company) of the brand code of the request. */
    ResponseData<SysBrandPo> getBrandIdAndCompanyIdByCode(SysBrandPo brand);

    ResponseData<SysBrandVo> getBrandId(Long sysBrandId);
}
