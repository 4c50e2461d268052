/*
 * Value object holding a stored-value card number and password plus the brand and company ids,
 * with Lombok accessors, constructors and a builder.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.NotNull;

/**
 * <p>
 * 储值卡密码 实体返回VO
 * </p>
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class CusUrRechargeCardPassVo  {

    @ApiModelProperty(value = "rechargeCardNo",name = "储值卡卡号")
    @NotNull
    private String rechargeCardNo;

    private String rechargeCardPass;

    @NotNull
    private Long sysBrandId;

    @NotNull
    private Long sysCompanyId;

}
