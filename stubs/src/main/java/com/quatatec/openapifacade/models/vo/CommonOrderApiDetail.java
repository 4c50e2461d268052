// Stand-in: a line of the open-API service's member order.
package com.quatatec.openapifacade.models.vo;

import lombok.Data;

@Data
public class CommonOrderApiDetail {
    private String orderDetailNo;
    private String productBrandCode;
    private String quantity;
    private String productNo;
    private String productName;
    private String skuCode;
    private String tagPrice;
    private String tradeAmountDetail;
    private String color;
    private String size;
}
