/*
 * Declares a save of the points calculation rule configuration PO, and a query of it by company id
 * and brand id.
 */
package com.quatatec.customized.company.store361.service;

import com.quatatec.customized.facade.models.po.Cus361PonitsCalculationConfigurationPO;
import com.quatatec.utils.responseinfo.ResponseData;

/**
 * Implemented by IntegralCalculationRuleConfigurationServiceImpl.
 */
public interface IntegralCalculationRuleConfigurationService {

    ResponseData saveIntegralCalculationRuleConfiguration(Cus361PonitsCalculationConfigurationPO cus361PonitsCalculationConfigurationPO);

    ResponseData<Cus361PonitsCalculationConfigurationPO> queryIntegralCalculationRuleConfiguration(Long sys_company_id, Long sys_brand_id);
}
