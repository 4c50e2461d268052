// Stand-in: coupon definition of the coupon service (not available here).
package com.quatatec.couponfacade.models.po;

import lombok.Data;

import java.io.Serializable;

@Data
public class CouponDefinitionPOWithBLOBs implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long sysBrandId;
    private String erpCouponDefinitionCode;
    private String wmCouponDefinitionCode;
}
