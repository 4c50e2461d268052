/*
 * Serializable data holder for one line of an integral order, with the ordered SKU number and spec
 * names, sale quantity and integral, goods name and cover image; Lombok's @Data generates its
 * accessors.
 */
package com.quatatec.customized.facade.models.vo.shininghouse;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class IntegralOrdersDetails implements Serializable {
    private Integer id;
    private Integer merchantId;
    private Integer orderId;
    private String orderNo;
    private Integer goodId;
    private String goodsSkuNo;
    private String goodsSkuSpecNames;
    private Integer saleQuantity;
    private Integer saleIntegral;
    private Date gmtCreate;
    private Date gmtModified;
    private String goodsName;
    private String coverImg;
    /**
     * Full SKU object carried alongside the flat SKU fields; the generated equals, hashCode and
     * toString include it.
     */
    private IntegralGoodsSku integralGoodsSku;
}
