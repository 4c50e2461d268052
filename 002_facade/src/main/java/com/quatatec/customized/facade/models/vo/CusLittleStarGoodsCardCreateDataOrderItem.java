/*
 * One order line: a SKU code, an Integer quantity and an amount held as text.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class CusLittleStarGoodsCardCreateDataOrderItem {
    private String sku_code;
    private Integer quantity;
    private String amount;
}
