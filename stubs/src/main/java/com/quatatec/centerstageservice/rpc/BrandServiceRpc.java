// Stand-in for the centerstage service's brand interface; implemented by com.quatatec.standin.CenterstageStandIn.
package com.quatatec.centerstageservice.rpc;

import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.utils.responseinfo.ResponseData;

public interface BrandServiceRpc {

    ResponseData<SysBrandPo> getBrandByID(Long brandId);

    ResponseData<SysBrandVo> getBrandId(Long brandId);

    ResponseData<Long> getBrandIdByCode(SysBrandPo brandPo);

    /** The brand (id and company) of the brand code of the request. */
    ResponseData<SysBrandPo> getBrandIdAndCompanyIdByCode(SysBrandPo brand);
}
