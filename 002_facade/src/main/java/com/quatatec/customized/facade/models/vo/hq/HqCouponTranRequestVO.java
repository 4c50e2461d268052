/*
 * Request data holder for a brand and a card, with accessors generated by Lombok.
 */
package com.quatatec.customized.facade.models.vo.hq;

import lombok.Data;

@Data
public class HqCouponTranRequestVO {
    /**
     * 品牌ID
     */
    private Long brandId;

    /**
     * 卡号
     */
    private String cardNum;
}
