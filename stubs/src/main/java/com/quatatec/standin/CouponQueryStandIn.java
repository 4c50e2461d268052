// Stand-in for the coupon service's queries (CouponQueryServiceFeign): answers from the coupons records of StandInData.
package com.quatatec.standin;

import com.quatatec.couponfacade.interfaces.CouponQueryServiceFeign;
import com.quatatec.couponfacade.models.po.CouponEntityPO;
import com.quatatec.couponfacade.models.vo.CouponDetailModelVO;
import com.quatatec.utils.responseinfo.ResponseData;
import org.springframework.stereotype.Component;

import java.util.Map;

@Component
public class CouponQueryStandIn implements CouponQueryServiceFeign {

    private final StandInData data;

    public CouponQueryStandIn(StandInData data) {
        this.data = data;
    }

    @Override
    public ResponseData<CouponDetailModelVO> findCouponByCouponCode(String couponCode) {
        Map<String, Object> coupon = data.first("coupons", "couponCode", couponCode);
        if (coupon == null) {
            return new ResponseData<>(1, "coupon not found: " + couponCode);
        }
        CouponDetailModelVO vo = new CouponDetailModelVO();
        vo.setCouponEntityPO(data.as(coupon, CouponEntityPO.class));
        return new ResponseData<>(vo);
    }
}
