// Stand-in for the centerstage service (CompanyServiceRpc, BrandServiceRpc, SysDimSkuServiceRpc): answers from the
// companies, brands and skus records of StandInData.
package com.quatatec.standin;

import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.models.po.SysDimSkuPo;
import com.quatatec.centerstageservice.models.vo.SysBrandVo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.CompanyServiceRpc;
import com.quatatec.centerstageservice.rpc.SysDimSkuServiceRpc;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class CenterstageStandIn implements CompanyServiceRpc, BrandServiceRpc, SysDimSkuServiceRpc {

    private static final int FAILED = 1;

    private final StandInData data;

    public CenterstageStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<Long> getIdByCode(String companyCode) {
        Map<String, Object> company = data.first("companies", "companyCode", companyCode);
        return company == null ? new ResponseData<>(FAILED, "company not found: " + companyCode)
                : new ResponseData<>(((Number) company.get("sysCompanyId")).longValue());
    }

    @Override
    public ResponseData<SysBrandPo> getBrandByID(Long brandId) {
        Map<String, Object> brand = data.first("brands", "brandId", brandId);
        return brand == null ? new ResponseData<>(FAILED, "brand not found: " + brandId) : new ResponseData<>(data.as(brand, SysBrandPo.class));
    }

    @Override
    public ResponseData<SysBrandVo> getBrandId(Long brandId) {
        Map<String, Object> brand = data.first("brands", "brandId", brandId);
        if (brand == null) {
            return new ResponseData<>(FAILED, "brand not found: " + brandId);
        }
        SysBrandVo vo = data.as(brand, SysBrandVo.class);
        vo.setSysBrandId(brandId);
        return new ResponseData<>(vo);
    }

    @Override
    public ResponseData<Long> getBrandIdByCode(SysBrandPo brandPo) {
        Map<String, Object> brand = data.first("brands", "sysCompanyId", brandPo.getSysCompanyId(), "brandCode", brandPo.getBrandCode());
        return brand == null ? new ResponseData<>(FAILED, "brand not found: " + brandPo.getBrandCode())
                : new ResponseData<>(((Number) brand.get("brandId")).longValue());
    }

    @Override
    public ResponseData<SysBrandPo> getBrandIdAndCompanyIdByCode(SysBrandPo brand) {
        Map<String, Object> record = data.first("brands", "brandCode", brand.getBrandCode());
        if (record == null) {
            return new ResponseData<>(FAILED, "brand not found: " + brand.getBrandCode());
        }
        SysBrandPo po = data.as(record, SysBrandPo.class);
        po.setSysBrandId(((Number) record.get("brandId")).longValue());
        return new ResponseData<>(po);
    }

    @Override
    public ResponseData<SysDimSkuPo> getSysDimSkuBySkuCode(String skuCode) {
        return new ResponseData<>(data.as(data.first("skus", "skuCode", skuCode), SysDimSkuPo.class));
    }
}
