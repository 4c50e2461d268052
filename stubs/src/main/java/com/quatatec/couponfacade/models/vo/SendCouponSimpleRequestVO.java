// Stand-in for the coupon service's model: send one coupon of a definition to a member.
package com.quatatec.couponfacade.models.vo;

import lombok.Data;

@Data
public class SendCouponSimpleRequestVO {
    private String memberCode;
    private String sendType;
    private Long couponDefinitionId;
    private Long sendBussienId;
}
