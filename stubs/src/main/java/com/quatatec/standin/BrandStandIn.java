// Stand-in for the center-stage service's brands (BrandServiceRpc): answers from the brands records of StandInData.
package com.quatatec.standin;

import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class BrandStandIn implements BrandServiceRpc {

    private final StandInData data;

    public BrandStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<SysBrandPo> getBrandByID(Long sysBrandId) {
        Map<String, Object> r = data.first("brands", "brandId", sysBrandId);
        if (r == null) {
            return new ResponseData<>(1, "brand not found: " + sysBrandId);
        }
        SysBrandPo po = new SysBrandPo();
        po.setSysBrandId(sysBrandId);
        po.setBrandCode((String) r.get("brandCode"));
        return new ResponseData<>(po);
    }
}
