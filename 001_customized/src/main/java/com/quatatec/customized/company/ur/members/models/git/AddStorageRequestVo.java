/*
 * Request body with a member card number and a balance, both marked @NotNull for bean validation.
 * Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.quatatec.customized.company.ur.members.models.git;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

@Data
@ApiModel("新增储值卡号")
public class AddStorageRequestVo {

    @ApiModelProperty(name = "phone", value = "会员卡号", example = "117602100074", dataType = "String", required = true)
    @NotNull
    private String vipCardNo;
    @ApiModelProperty(name = "balance", value = "储值卡余额", example = "72.36.", dataType = "String", required = true)
    @NotNull
    private BigDecimal balance;
}
