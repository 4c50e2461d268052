/*
 * Exposes the coupon card verification check as a POST endpoint at /hq/couponTran/couponCardCheck.
 * The JSON request body is logged and handed unchanged to HqCouponTranService, and the
 * ResponseData it returns, holding the code, message and check result, becomes the response.
 */
package com.quatatec.customized.company.hq.controller;

import com.quatatec.connectorservice.entity.hqt.HqCouponTranRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranResponseVO;
import com.quatatec.customized.company.hq.service.HqCouponTranService;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/hq/couponTran")
public class HqCouponTranController {

    private static final Logger log = LoggerFactory.getLogger(HqCouponTranController.class);

    @Autowired
    private HqCouponTranService hqCouponTranService;

    @RequestMapping(value = "/couponCardCheck", method = RequestMethod.POST)
    public ResponseData<HqCouponTranResponseVO> couponCardCheck(@RequestBody HqCouponTranRequestVO requestVO) {
        // The whole request is serialized with JacksonUtil for this log line, so every field of
        // the body appears in the application log.
        log.info("enter HqCouponTranController params:{}", JacksonUtil.bean2Json(requestVO));
        return hqCouponTranService.couponCardCheck(requestVO);
    }

}
