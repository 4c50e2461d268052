// Stand-in: the open-API service's member order.
package com.quatatec.openapifacade.models.vo;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class CommonOrderRequestApiVo {
    private String brandCode;
    private Integer orderFlag;
    private String phone;
    private String erpId;
    private String storeCode;
    private String storeName;
    private String orderNo;
    private Integer orderFrom;
    private BigDecimal commodityAmount;
    private BigDecimal tradeAmount;
    private BigDecimal payMoney;
    private Date payTime;
    private Date placeOrderTime;
    private Integer productCount;
    private Integer getIntegral;
    private List<CommonOrderApiDetail> orderDetail;
}
