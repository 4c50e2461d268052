/*
 * Adds what a recipient's claim page shows to the inherited transfer view: the claim instructions,
 * the card face image address, the transferred amount and the transfer status.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * Lombok's equals, hashCode and all-args constructor cover only the four fields declared here, so
 * inherited fields are set through setters.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CusUrReceiveTransferPageVo extends CusUrTransferInfoVo {
    @ApiModelProperty(value = "receiveDescription", name = "领取说明")
    private String receiveDescription;

    @ApiModelProperty(value = "transferCardStyleUrl", name = "转增卡面地址")
    private String transferCardStyleUrl;
    
    @ApiModelProperty(value = "transferMoney", name = "转增金额")
    private BigDecimal transferMoney;
    
    @ApiModelProperty(value = "transferStatus", name = "转增状态")
    private Integer transferStatus;
}
