/*
 * Receives integral orders posted as JSON to /integralOrder/push, logs the whole request body
 * serialized with fastjson, and returns the result of IntegralOrderServiceImpl.pushOrder
 * unchanged; the controller does no validation or conversion of its own.
 */
package com.quatatec.customized.company.standard.controller;

import com.alibaba.fastjson.JSON;
import com.quatatec.customized.company.standard.service.impl.IntegralOrderServiceImpl;
import com.quatatec.customized.facade.models.vo.shininghouse.IntegerOrderPushRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value="/integralOrder")
@RestController
public class IntegralOrderController {
    private static final Logger log = LoggerFactory.getLogger(IntegralOrderController.class);


    @Resource
    private IntegralOrderServiceImpl integralOrderService;


    @ApiOperation(value = "示例品牌定制化push积分订单")
    @PostMapping(value = "/push")
    public ResponseData pushOrder(@RequestBody IntegerOrderPushRequestVO requestVO) throws Exception {
        log.info("integralOrder#push:{}",JSON.toJSONString(requestVO));
        return this.integralOrderService.pushOrder(requestVO);
    }

}
