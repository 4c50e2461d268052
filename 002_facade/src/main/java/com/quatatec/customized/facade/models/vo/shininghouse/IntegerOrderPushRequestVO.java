/*
 * Bundles an integral order, its details and a brand id; Lombok @Data supplies accessors.
 */
package com.quatatec.customized.facade.models.vo.shininghouse;

import lombok.Data;

@Data
public class IntegerOrderPushRequestVO {

    private IntegralOrders integralOrders;

    private IntegralOrdersDetails integralOrdersDetails;

    private Integer brandId;
}
