// Stand-in: order of the members service (not available here).
package com.quatatec.members.facade.models;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderModel {
    private String orderNo;
    private String originalOrderNo;
    private Integer orderFlag;
    private Long sysCompanyId;
    private Long brandId;
    private String memberCode;
    private String erpId;
    private Long serviceStoreId;
    private String serviceStoreName;
    private String serviceStoreCode;
    private BigDecimal payMoney;
    private Integer getedIntegral;
}
