// Stand-in: SKU record of the centerstage service.
package com.quatatec.centerstageservice.models.po;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class SysDimSkuPo {
    private String skuCode;
    private String productCode;
    private String productName;
    private String productBrandCode;
    private BigDecimal priceSug;
    private String colorPrd;
    private String sizePrd;
}
