package com.quatatec.customized.company.littleStar.giftCard.service;

import com.quatatec.customized.company.littleStar.giftCard.model.CompanyBrandBO;

/**
 * Description: CompanyBrand Service 层
 *品牌、企业相关校验 服务层
 */
public interface CompanyBrandService {


    /**
     * 根据企业code,品牌code获取companyId,brandId
     * @param companyCode
     * @param brandCode
     * @return
     */
    CompanyBrandBO getCompanyBrand(String companyCode, String brandCode);
}
