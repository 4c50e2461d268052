// Stand-in for the centerstage service's brand API (BrandServiceRpc): answers from the brands records of StandInData.
package com.quatatec.standin;

import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class BrandServiceStandIn implements BrandServiceRpc {

    private final StandInData data;

    public BrandServiceStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<SysBrandPo> getBrandIdAndCompanyIdByCode(SysBrandPo brand) {
        Map<String, Object> record = data.first("brands", "brandCode", brand.getBrandCode());
        if (record == null) {
            return new ResponseData<>(1, "brand not found: " + brand.getBrandCode());
        }
        SysBrandPo po = new SysBrandPo();
        po.setSysBrandId(((Number) record.get("brandId")).longValue());
        po.setSysCompanyId(((Number) record.get("sysCompanyId")).longValue());
        po.setBrandCode(brand.getBrandCode());
        return new ResponseData<>(po);
    }

    @Override
    public ResponseData<SysBrandVo> getBrandId(Long sysBrandId) {
        if (data.first("brands", "brandId", sysBrandId) == null) {
            return new ResponseData<>(1, "brand not found: " + sysBrandId);
        }
        SysBrandVo vo = new SysBrandVo();
        vo.setSysBrandId(sysBrandId);
        return new ResponseData<>(vo);
    }
}
