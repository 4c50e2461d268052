// Stand-in for the coupon service (SendCouponServiceFeign): gives the member a new unused coupon in the coupons records of StandInData.
package com.quatatec.standin;

import com.quatatec.couponfacade.interfaces.SendCouponServiceFeign;
import com.quatatec.couponfacade.models.vo.SendCouponSimpleRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@Component
public class SendCouponStandIn implements SendCouponServiceFeign {

    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

    private final StandInData data;

    public SendCouponStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<String> simple(SendCouponSimpleRequestVO requestVO) {
        Map<String, Object> member = data.first("members", "memberCode", requestVO.getMemberCode());
        if (member == null || requestVO.getCouponDefinitionId() == null) {
            return new ResponseData<>(1, "member or coupon definition missing", null);
        }
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("couponCode", "SC" + sequence.incrementAndGet());
        coupon.put("memberCode", requestVO.getMemberCode());
        coupon.put("brandId", member.get("brandId"));
        coupon.put("couponDefinitionId", requestVO.getCouponDefinitionId());
        coupon.put("sendType", requestVO.getSendType());
        coupon.put("sendBussienId", requestVO.getSendBussienId());
        coupon.put("status", 0);
        data.add("coupons", coupon);
        return new ResponseData<>((String) coupon.get("couponCode"));
    }
}
