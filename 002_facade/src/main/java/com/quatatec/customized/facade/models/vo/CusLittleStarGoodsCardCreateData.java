/*
 * Request body for creating a goods card order: company and brand codes, a single order item, a
 * card number, the consignee's address parts, name and phone, and a corp code, order numbers and
 * an order time, all held as strings. Lombok @Data adds the accessors, equals, hashCode and
 * toString.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class CusLittleStarGoodsCardCreateData {
    private String companyCode;
    private String brandCode;
    /**
     * This is a single item, not a list; because the snake_case names are kept, the accessors are
     * getOrder_item and setOrder_item.
     */
    private CusLittleStarGoodsCardCreateDataOrderItem order_item;
    private String card_no;
    private String consignee_address;
    private String consignee_area;
    private String consignee_city;
    private String consignee_province;
    private String consignee_name;
    private String consignee_phone;
    private String corp_code;
    private String eorder_no;
    private String trade_no;
    private String order_time;
}
