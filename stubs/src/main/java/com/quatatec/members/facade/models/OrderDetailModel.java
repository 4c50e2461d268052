// Stand-in: order line of the members service (not available here).
package com.quatatec.members.facade.models;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderDetailModel {
    private String orderNo;
    private Long sysCompanyId;
    private Long brandId;
    private String sku;
    private String productNo;
    private String productName;
    private Integer quantity;
    private BigDecimal discountPrice;
    private BigDecimal rebate;
}
