// Stand-in for the coupon service (CouponServiceFeign): works on the coupons records of StandInData; points coupons
// carry an "integral" field.
package com.quatatec.standin;

import com.quatatec.couponfacade.interfaces.CouponServiceFeign;
import com.quatatec.couponfacade.models.vo.CouponOfflineUseRequestVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class CouponStandIn implements CouponServiceFeign {

    private final StandInData data;

    public CouponStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public synchronized ResponseData<Long> taiDiIntegralCouponAllUse(CouponOfflineUseRequestVO requestVO) {
        long integral = 0;
        for (Map<String, Object> coupon : data.find("coupons", "memberCode", requestVO.getUseMemberCode(), "status", 0)) {
            if (coupon.get("integral") != null) {
                integral += ((Number) coupon.get("integral")).longValue();
                coupon.put("status", 1);
                coupon.put("businessCode", requestVO.getBusinessCode());
            }
        }
        return new ResponseData<>(integral);
    }
}
