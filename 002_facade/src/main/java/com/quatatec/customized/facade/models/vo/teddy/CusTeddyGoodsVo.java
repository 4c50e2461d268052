/*
 * Carries a goods code check: clients see only the code and its verification password in the API
 * docs, while company, brand, member and store fields are hidden there. Lombok supplies accessors,
 * a builder, and no-arg and all-args constructors, so the object can be built fluently or created
 * empty and filled by setters.
 */
package com.quatatec.customized.facade.models.vo.teddy;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 *  小熊商品校验
 */
@ApiModel(value = "商品校验")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CusTeddyGoodsVo {

    /**
     * Hiding these fields changes only the generated docs; they remain settable through the
     * builder and setters.
     */
    @ApiModelProperty(value = "企业id",hidden = true)
    private Long companyId;

    @ApiModelProperty(value = "品牌id",hidden = true)
    private Long brandId;

    @ApiModelProperty(value = "会员id",hidden = true)
    private String erpId;

    @ApiModelProperty(value = "会员code",hidden = true)
    private String memberCode;

    @ApiModelProperty(value = "会员名称",hidden = true)
    private String memberName;

    @ApiModelProperty(value = "手机号",hidden = true)
    private String phone;

    @ApiModelProperty(value = "服务门店code",hidden = true)
    private String storeCode;

    @ApiModelProperty(value = "服务门店名称",hidden = true)
    private String storeName;

    /**
     * Appears in the API docs together with verifyCode below; every other field is hidden.
     */
    @ApiModelProperty(value = "商品码")
    private String code;

    @ApiModelProperty(value = "核销密码")
    private String verifyCode;

}
