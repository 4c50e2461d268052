/*
 * Request for adding a charge record, adding to the shared card identifiers the paid and gift
 * amounts, the chosen card style and image, and the wx payment order number.
 */
package com.quatatec.customized.facade.models.vo.ur;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

@Data
@EqualsAndHashCode(callSuper = true)
public class ChargeAddRecordReqVo extends ChargeBaseReqVo {
    @ApiModelProperty(value = "卡面图片url")
    private String imgUrl;

    private String cardStyleCode;

    @ApiModelProperty(value = "赠送")
    private BigDecimal giveAmount;

    @ApiModelProperty(value = "充值")
    private BigDecimal amount;

    @ApiModelProperty(value = "wx支付单号", notes = "wx充值流水单号")
    private String wxPayOrderNo;
}
