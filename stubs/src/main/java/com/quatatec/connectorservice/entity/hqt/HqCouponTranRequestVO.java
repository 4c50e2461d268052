// Stand-in for the connector service's coupon card check request.
package com.quatatec.connectorservice.entity.hqt;

import lombok.Data;

@Data
public class HqCouponTranRequestVO {

    private Long brandId;

    private String cardNum;
}
