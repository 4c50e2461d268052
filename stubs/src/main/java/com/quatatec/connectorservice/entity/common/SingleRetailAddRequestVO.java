// Stand-in: the connector service's request to place a retail order offline.
package com.quatatec.connectorservice.entity.common;

import lombok.Data;

import java.util.List;

@Data
public class SingleRetailAddRequestVO {
    private Long brandId;
    private String offlineBrandCode;
    private String order_time;
    private String consignee_address;
    private String consignee_area;
    private String consignee_city;
    private String consignee_province;
    private String consignee_name;
    private String consignee_phone;
    private String eordercode;
    private List<OrderItemVO> wx_order_item;
}
