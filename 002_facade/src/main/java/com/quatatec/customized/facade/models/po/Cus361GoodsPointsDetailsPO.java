/*
 * Per-line points row with Lombok accessors, tied to its order by orderNo, which the example
 * filters on. changeType and valid are Strings, and discount is a Long beside a BigDecimal
 * discountPrice.
 */
package com.quatatec.customized.facade.models.po;

import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

/** The points of one line of a 361 order, table cus361_goods_points_details. */
@Data
public class Cus361GoodsPointsDetailsPO {

    private Long cus361GoodsPointsDetailsId;
    private Long sysCompanyId;
    private Long brandId;
    private String orderNo;
    private String skuCode;
    private String goodsCode;
    private String goodsName;
    private Integer goodsNum;
    private Integer goodsPoints;
    private Long discount;
    private BigDecimal discountPrice;
    private String changeType;
    private String valid;
    private Date createDate;
}
