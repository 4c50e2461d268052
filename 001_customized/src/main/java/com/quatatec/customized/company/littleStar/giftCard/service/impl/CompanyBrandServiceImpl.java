/*
 * Turns a company code and a brand code into their numeric ids through two remote calls, and fails
 * fast when either call reports a nonzero code. The company id from the first call is part of the
 * brand lookup, so the calls must run in that order.
 */
package com.quatatec.customized.company.littleStar.giftCard.service.impl;

import com.quatatec.centerstageservice.models.po.SysBrandPo;
import com.quatatec.centerstageservice.rpc.BrandServiceRpc;
import com.quatatec.centerstageservice.rpc.CompanyServiceRpc;
import com.quatatec.customized.company.littleStar.giftCard.model.CompanyBrandBO;
import com.quatatec.customized.company.littleStar.giftCard.service.CompanyBrandService;
import com.quatatec.redis.canal.service.IRedisCacheService;
import com.quatatec.utils.responseinfo.ResponseData;

import io.jsonwebtoken.lang.Assert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Description:  品牌、企业相关校验 服务层
 */
@Service
public class CompanyBrandServiceImpl implements CompanyBrandService {

    private static final Logger log = LoggerFactory.getLogger(CompanyBrandServiceImpl.class);

    @Autowired
    private CompanyServiceRpc companyServiceRpc;

    @Autowired
    private BrandServiceRpc brandServiceRpc;

    @Autowired
    private IRedisCacheService iRedisCacheService;


    @Override
    public CompanyBrandBO getCompanyBrand(String companyCode, String brandCode) {
        ResponseData<Long> companyResponse = companyServiceRpc.getIdByCode(companyCode);
        // Assert.isTrue throws IllegalArgumentException carrying the remote message when the code
        // is not 0, so the brand lookup never runs without a company id.
        Assert.isTrue(companyResponse.getCode() == 0, "CompanyBrandServiceImpl 获取企业失败 " + companyResponse.getMessage());
        SysBrandPo sysBrandPo = new SysBrandPo();
        // The brand lookup is sent the company id together with the brand code, so its answer
        // depends on the first call's result.
        sysBrandPo.setSysCompanyId(companyResponse.getData());
        sysBrandPo.setBrandCode(brandCode);
        ResponseData<Long> brandResponse = brandServiceRpc.getBrandIdByCode(sysBrandPo);
        Assert.isTrue(brandResponse.getCode() == 0, "CompanyBrandServiceImpl 获取品牌失败 " + brandResponse.getMessage());
        // Only the response codes are checked; the ids are passed on as the calls returned them.
        CompanyBrandBO companyBrand = new CompanyBrandBO(companyResponse.getData(), brandResponse.getData());
        return companyBrand;
    }
}
