// Stand-in: the coupon service's request to use a member's coupon (member fields filled by @TokenSupport).
package com.quatatec.couponfacade.models.vo.standard;

import lombok.Data;

@Data
public class StandardCouponUseRequestVo {
    private String couponCode;
    private Long companyId;
    private Long brandId;
    private String memberCode;
}
