/*
 * Holds the input for sending an SMS verification code: a sign, a phone number, and the company
 * and brand the request belongs to.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.NotNull;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SendSmsAuthCodeVo {
    @ApiModelProperty(value = "sign", name = "短信验证")
    @NotNull
    private String sign;

    @ApiModelProperty(value = "phone", name = "手机号")
    @NotNull
    private String phone;

    /**
     * All four fields must be non-null once the object passes through Bean Validation; an empty
     * string still passes.
     */
    @NotNull
    private Long sysCompanyId;

    @NotNull
    private Long sysBrandId;
}
