/*
 * Declares a single operation that pushes an integral order request and returns a ResponseData,
 * and it may throw any checked exception.
 */
package com.quatatec.customized.company.standard.service;

import com.quatatec.customized.facade.models.vo.shininghouse.IntegerOrderPushRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;

import org.springframework.web.bind.annotation.RequestBody;

public interface IntegralOrderService {
    ResponseData pushOrder(@RequestBody IntegerOrderPushRequestVO requestVO) throws Exception;
}
