/*
 * Implements the coupon card check by forwarding the request to the connector service over Feign
 * and translating its Result into the ResponseData the controller returns. A FAILED code from the
 * connector becomes a FAILED response carrying the connector's message. Any other code is reported
 * as SUCCESS with the payload attached.
 */
package com.quatatec.customized.company.hq.service.impl;

import com.quatatec.connectorservice.entity.Result;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranResponseVO;
import com.quatatec.connectorservice.interfaces.rpc.ConnectorServiceFeign;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.company.hq.service.HqCouponTranService;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HqCouponTranServiceImpl implements HqCouponTranService {

    private static final Logger log = LoggerFactory.getLogger(HqCouponTranServiceImpl.class);

    @Autowired
    private ConnectorServiceFeign connectorServiceFeign;

    @Override
    public ResponseData<HqCouponTranResponseVO> couponCardCheck(HqCouponTranRequestVO requestVO) {
        log.info("enter HqCouponTranServiceImpl couponCardCheck param:{}", JacksonUtil.bean2Json(requestVO));
        ResponseData responseData = new ResponseData();
        Result<HqCouponTranResponseVO> result = connectorServiceFeign.couponCardCheck(requestVO);
        // Only an exact match with the FAILED code counts as failure, so any other code the
        // connector returns falls through to the success branch.
        if (result.getCode().intValue() == SysResponseEnum.FAILED.getCode()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(result.getMessage());
            return responseData;
        }
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        // The payload is copied from the connector result's getData() with no null check, so a
        // success without data returns null data.
        responseData.setData(result.getData());
        return responseData;
    }

}
