// Stand-in for the connector service's coupon card check answer.
package com.quatatec.connectorservice.entity.hqt;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class HqCouponTranResponseVO {

    private String couponCode;

    private String couponName;

    private String memberCode;

    private BigDecimal faceValue;

    private Integer status;
}
