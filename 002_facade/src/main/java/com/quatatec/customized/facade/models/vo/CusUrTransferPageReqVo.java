/*
 * Request body for a paged transfer query, scoped by member code, company id and brand id, each
 * marked @NotNull.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.NotNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CusUrTransferPageReqVo {

    @ApiModelProperty(value = "memberCode", name = "会员code")
    @NotNull
    private String memberCode;

    @ApiModelProperty(value = "sysCompanyId", name = "企业id")
    @NotNull
    private Long sysCompanyId;

    @ApiModelProperty(value = "sysBrandId", name = "品牌id")
    @NotNull
    private Long sysBrandId;
}
