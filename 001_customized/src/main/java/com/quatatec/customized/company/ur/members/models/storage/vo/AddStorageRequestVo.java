/*
 * Carries the request body for adding a stored-value card to a member: a member card number and a
 * starting balance, both marked @NotNull so bean validation rejects a missing value.
 */
package com.quatatec.customized.company.ur.members.models.storage.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

@ApiModel(value = "新增储值卡号")
@Data
public class AddStorageRequestVo {

    @ApiModelProperty(value = "会员卡号", name = "phone", example = "117602100074", dataType = "String",required = true)
    @NotNull
    private String vipCardNo;

    /**
     * BigDecimal keeps the amount exact in decimal, so a value such as 72.36 is not rounded the
     * way a double would round it.
     */
    @ApiModelProperty(value = "储值卡余额", name = "balance" ,example = "72.36.",dataType = "String",required = true)
    @NotNull
    private BigDecimal balance;
}
