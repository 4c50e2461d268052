// Stand-in: coupon with its details, from the coupon service (not available here).
package com.quatatec.couponfacade.models.vo;

import com.quatatec.couponfacade.models.po.CouponEntityPO;
import lombok.Data;

@Data
public class CouponDetailModelVO {

    private CouponEntityPO couponEntityPO;
}
