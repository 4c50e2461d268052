/*
 * Shared base for charge requests: company and brand ids plus three ways to name the member, which
 * are the stored-value card number, member card code and mobile number.
 */
package com.quatatec.customized.facade.models.vo.ur;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.io.Serializable;

@Data
public class ChargeBaseReqVo implements Serializable {
    private Long sysCompanyId;

    private Long sysBrandId;

    /**
     * 储值会员卡
     */
    @ApiModelProperty(value = "储值卡号")
    private String cardNo;
    /**
     * 会员卡号
     */
    @ApiModelProperty(value = "会员卡号")
    private String cardCode;
    /**
     * 手机号
     */
    @ApiModelProperty(value = "手机号")
    private String mobileTel;
}
