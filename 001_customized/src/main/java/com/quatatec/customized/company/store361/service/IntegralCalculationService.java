/*
 * Declares a points lookup for an order number within a company.
 */
package com.quatatec.customized.company.store361.service;


/**
 * Implemented by IntegralCalculationServiceImpl.
 */
public interface IntegralCalculationService {

    Integer queryIntegraLByOrderNo(String orderNo, Long companyId);
}
