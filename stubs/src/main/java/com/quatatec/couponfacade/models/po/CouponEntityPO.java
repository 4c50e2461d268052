// Stand-in: issued coupon of the coupon service (not available here).
package com.quatatec.couponfacade.models.po;

import lombok.Data;

import java.io.Serializable;

@Data
public class CouponEntityPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String couponCode;
    private String memberCode;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String useStoreId;
    private Byte couponStatus;
}
