/*
 * A single POST endpoint returns the integral for an order number within a company, as computed by
 * IntegralCalculationService. It returns a bare Integer rather than ResponseData. The body is just
 * that number, and a null from the service is not replaced.
 */
package com.quatatec.customized.company.store361.controller;

import com.quatatec.customized.company.store361.service.IntegralCalculationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 积分计算规则使用Controller
 * **/
@RestController
@RequestMapping("/integralcalculation")
public class IntegralCalculationController {

    private static final Logger log = LoggerFactory.getLogger(IntegralCalculationController.class);

    @Autowired
    private IntegralCalculationService integralCalculationService;

    /**
     * Both orderNo and companyId are required request parameters; a call missing either is
     * rejected by Spring before the service runs.
     */
    @PostMapping(value = "/queryIntegraLByOrderNo")
    public Integer queryIntegraLByOrderNo(@RequestParam(value = "orderNo") String orderNo,@RequestParam("companyId") Long companyId){
        // Unlike /store/select361OrderIntegral, null is not changed to 0 here.
        return integralCalculationService.queryIntegraLByOrderNo(orderNo, companyId);
    }
}
