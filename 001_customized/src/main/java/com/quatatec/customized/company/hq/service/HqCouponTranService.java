/*
 * Declares the coupon card verification check that the controller calls and
 * HqCouponTranServiceImpl implements, with the result wrapped in ResponseData.
 */
package com.quatatec.customized.company.hq.service;

import com.quatatec.connectorservice.entity.hqt.HqCouponTranRequestVO;
import com.quatatec.connectorservice.entity.hqt.HqCouponTranResponseVO;
import com.quatatec.utils.responseinfo.ResponseData;

public interface HqCouponTranService {

    /**
     * @MethodDescribe :券卡核销校验
     */
    ResponseData<HqCouponTranResponseVO> couponCardCheck(HqCouponTranRequestVO requestVO);

}
