/*
 * The request to claim a transferred card: which member claims, which transfer record, the
 * recipient's nickname, and the company and brand.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import javax.validation.constraints.NotNull;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusUrReceiveTransferVo {

    @NotNull
    @ApiModelProperty(value = "memberCode", name = "领取转增memberCode")
    private String memberCode;

    @NotNull
    @ApiModelProperty(value = "transferRecordId", name = "转增记录id")
    private Long transferRecordId;

    @ApiModelProperty(value = "receiveName", name = "受赠人微信昵称")
    private String receiveName;

    @ApiModelProperty(value = "sysCompanyId", name = "企业id")
    @NotNull
    private Long sysCompanyId;
    /**
     * 品牌id
     */
    @ApiModelProperty(value = "sysBrandId", name = "品牌id")
    @NotNull
    private Long sysBrandId;

}
