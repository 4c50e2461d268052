// Stand-in: order record of the members service.
package com.quatatec.members.facade.models;

import lombok.Data;

@Data
public class OrderModel {
    private String orderNo;
    private Long brandId;
    private String memberCode;
    private Long serviceStoreId;
    private String serviceStoreName;
}
