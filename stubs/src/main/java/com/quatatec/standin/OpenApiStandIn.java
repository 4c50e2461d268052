// Stand-in for the open-API service (CommonFeignRpc): uses coupons of the coupons records and keeps member orders as
// orders records of StandInData, crediting the order's points to the member with the order's phone.
package com.quatatec.standin;

import com.quatatec.couponfacade.models.vo.standard.StandardCouponUseRequestVo;
import com.quatatec.openapifacade.models.vo.CommonOrderRequestApiVo;
import com.quatatec.openapifacade.rpc.CommonFeignRpc;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class OpenApiStandIn implements CommonFeignRpc {

    private static final int FAILED = 1;

    private final StandInData data;

    public OpenApiStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public synchronized ResponseData couponUse(StandardCouponUseRequestVo requestVo) {
        Map<String, Object> coupon = data.first("coupons", "couponCode", requestVo.getCouponCode());
        if (coupon == null) {
            return new ResponseData<>(FAILED, "coupon not found: " + requestVo.getCouponCode());
        }
        if (!String.valueOf(coupon.get("memberCode")).equals(requestVo.getMemberCode())
                || requestVo.getBrandId() != null && !String.valueOf(coupon.get("brandId")).equals(String.valueOf(requestVo.getBrandId()))) {
            return new ResponseData<>(FAILED, "coupon does not belong to member: " + requestVo.getMemberCode());
        }
        if (((Number) coupon.get("status")).intValue() != 0) {
            return new ResponseData<>(FAILED, "coupon is not usable, status " + coupon.get("status"));
        }
        coupon.put("status", 1);
        return new ResponseData<>("success", coupon.get("couponCode"));
    }

    @Override
    public synchronized ResponseData<String> addCommonOrder(CommonOrderRequestApiVo requestVo) {
        if (data.first("orders", "orderNo", requestVo.getOrderNo()) != null) {
            return new ResponseData<>(FAILED, "order exists: " + requestVo.getOrderNo());
        }
        data.add("orders", JacksonUtil.MAPPER.convertValue(requestVo, Map.class));
        Map<String, Object> member = data.first("members", "mobile", requestVo.getPhone());
        if (member != null && requestVo.getGetIntegral() != null) {
            member.put("points", ((Number) member.getOrDefault("points", 0)).longValue() + requestVo.getGetIntegral());
        }
        return new ResponseData<>("success", requestVo.getOrderNo());
    }
}
