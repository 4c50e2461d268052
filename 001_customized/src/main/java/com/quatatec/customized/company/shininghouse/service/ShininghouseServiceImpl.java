/*
 * Pushes a points-redemption order to the ERP unless the ShininghouseSend property is true; in
 * that case it only logs the request and reports success. Otherwise the order header and its
 * single detail record go through IntegralOrderListConvertList.ConvertOrder, the result is
 * serialized with fastjson, and dispose's ResponseData is returned as is.
 */
package com.quatatec.customized.company.shininghouse.service;

import com.alibaba.fastjson.JSON;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.shininghouse.util.IntegralOrderListConvertList;
import com.quatatec.customized.company.standard.service.IntegralOrderService;
import com.quatatec.customized.facade.models.vo.shininghouse.IntegerOrderPushRequestVO;
import com.quatatec.customized.facade.models.vo.shininghouse.IntegralOrders;
import com.quatatec.customized.facade.models.vo.shininghouse.IntegralOrdersDetails;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ShininghouseServiceImpl implements IntegralOrderService {

    private static final Logger log = LoggerFactory.getLogger(ShininghouseServiceImpl.class);

    /**
     * Defaults to false when the property is absent, so orders are pushed unless configuration
     * sets it to true.
     */
    @Value("${mall.integralOrderUrls.ShininghouseSend:false}")
    private Boolean ShininghouseSend;

    @Override
    public ResponseData pushOrder(IntegerOrderPushRequestVO requestVO) throws Exception {
        log.info("ShininghouseServiceImpl#pushOrder:{},ShininghouseSend:{}", JSON.toJSONString(requestVO),ShininghouseSend);
        if (ShininghouseSend) {
            return ResponseDataUtil.getSuccessData(null);
        }
        IntegralOrders integralOrders = requestVO.getIntegralOrders();
        IntegralOrdersDetails integralOrdersDetails = requestVO.getIntegralOrdersDetails();

        // Returns null when either part is null; fastjson then writes the text null, which dispose
        // cannot parse as an object, so the call ends in an exception.
        IntegralOrderListConvertList.Order order = IntegralOrderListConvertList.ConvertOrder(integralOrders, integralOrdersDetails);

        return IntegralOrderListConvertList.dispose(JSON.toJSONString(order));
    }
}
