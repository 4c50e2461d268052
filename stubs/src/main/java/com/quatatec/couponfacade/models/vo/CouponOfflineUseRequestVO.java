// Stand-in: the coupon service's request to use a member's coupons for an offline business (order) number.
package com.quatatec.couponfacade.models.vo;

import lombok.Data;

@Data
public class CouponOfflineUseRequestVO {
    private String businessCode;
    private String useMemberCode;
}
