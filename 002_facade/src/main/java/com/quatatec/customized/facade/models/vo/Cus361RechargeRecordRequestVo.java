/*
 * Holds the query inputs for recharge records: stored-value card number, card number and brand id,
 * plus optional paging. Lombok @Data generates the accessors.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class Cus361RechargeRecordRequestVo implements Serializable {
    @ApiModelProperty(name = "petCard", value = "储值卡号")
    private String petCard;

    @ApiModelProperty(name = "cardNo", value = "卡号")
    private String cardNo;

    @ApiModelProperty(name = "brandId", value = "品牌id")
    private Long brandId;

    /**
     * 每页显示数
     */
    @ApiModelProperty(value = "每页显示数", name = "num", required = false, example = "")
    private Integer num;

    /**
     * 当前页数
     */
    @ApiModelProperty(value = "当前页数", name = "pageNum", required = false, example = "")
    private Integer pageNum;
}
