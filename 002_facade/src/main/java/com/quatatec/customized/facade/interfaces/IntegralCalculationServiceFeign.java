/*
 * Feign client that asks the customized service for the points earned by an order. Its base path
 * is resolved from configuration properties, with /integralcalculation appended.
 */
package com.quatatec.customized.facade.interfaces;

import io.swagger.annotations.Api;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "${feign.client.customized.name}"
        , path = "${feign.client.customized.path}/integralcalculation")
@Api(tags = "星跃订单接口", description = "")
public interface IntegralCalculationServiceFeign {

	/**
	 * Sends orderNo and companyId as request parameters on a POST and returns a bare Integer
	 * rather than a ResponseData wrapper, so the caller receives no status envelope.
	 */
	@PostMapping(value = "/queryIntegraLByOrderNo")
    public Integer queryIntegraLByOrderNo(@RequestParam("orderNo") String orderNo,@RequestParam("companyId") Long companyId);
}
