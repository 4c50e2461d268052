/*
 * Routes integral-order push requests by brand. A request whose brandId equals the single
 * configured brand id is delegated to ShininghouseServiceImpl.pushOrder. Any other brand gets a
 * success response without any push. A null configured value makes every request fail.
 */
package com.quatatec.customized.company.standard.service.impl;

import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.shininghouse.service.ShininghouseServiceImpl;
import com.quatatec.customized.company.standard.service.IntegralOrderService;
import com.quatatec.customized.facade.models.vo.shininghouse.IntegerOrderPushRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class IntegralOrderServiceImpl implements IntegralOrderService {

    private static final Logger log = LoggerFactory.getLogger(IntegralOrderServiceImpl.class);

    /**
     * Holds one brand id, not a list. Only requests carrying exactly this id are pushed.
     */
    @Value("${mall.integralOrderBrands.Shininghouse}")
    private Integer integralOrderBrands;

    @Autowired
    private ShininghouseServiceImpl shininghouseService;

    @Override
    public ResponseData pushOrder(IntegerOrderPushRequestVO requestVO) throws Exception {
        log.info("IntegralOrderServiceImpl#pushOrder integralOrderBrands:{}", integralOrderBrands);

        // When the configured brand id resolves to null, every push is refused with a failed
        // response before the request is read.
        if (integralOrderBrands == null) {
            log.info("IntegralOrderServiceImpl#pushOrder integralOrderUrls为空，不处理积分订单");
            return ResponseDataUtil.getFailedData(null);
        }
        Integer brandId = requestVO.getBrandId();

        // Integer.equals returns false for a null brandId, so such requests fall through to the
        // default success. For example, with 5 configured, brandId 5 is pushed and brandId 6
        // returns success untouched.
        if (integralOrderBrands.equals(brandId)) {
            return shininghouseService.pushOrder(requestVO);
        }
        log.info("默认返回成功");
        return ResponseDataUtil.getSuccessData(null);
    }
}
