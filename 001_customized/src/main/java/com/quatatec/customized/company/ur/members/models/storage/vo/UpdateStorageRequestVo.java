/*
 * Requests a change to a stored-value card's balance. opsType picks an increase or a decrease,
 * balance is the amount, and storageCardNum names the card. These three fields are @NotNull and
 * are checked only when the object is validated. The docs mark the operator name, company id and
 * brand id as fields the front end does not send.
 */
package com.quatatec.customized.company.ur.members.models.storage.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

@Data
@ApiModel("编辑储值卡号")
public class UpdateStorageRequestVo {

    @ApiModelProperty(name="opsType",value="操作类型 1增加 2减少",example="1",dataType="String",required = true)
    @NotNull
    private String opsType;

    @ApiModelProperty(name="balance",value="余额",example="72.36.",dataType="String",required = true)
    @NotNull
    private BigDecimal balance;

    @ApiModelProperty(name="name",value="操作人姓名，前端不需要传",example="72.36.",dataType="String",required = false)
    private String name;

    @ApiModelProperty(name="memberCode",value="会员id",example="72.36.",dataType="String",required = false)
    private String memberCode;

    /**
     * Lombok binds this field through getVipCardNo and setVipCardNo, and memberCardNum appears
     * only in the API docs.
     */
    @ApiModelProperty(name="memberCardNum",value="会员卡号",example="72.36.",dataType="String",required = false)
    private String vipCardNo;

    @ApiModelProperty(name="storageCardNum",value="储值卡号",example="72.36.",dataType="String",required = false)
    @NotNull
    private String storageCardNum;

    /**
     * Like name, the company and brand ids are documented as fields the front end leaves out, so
     * they are null unless something else sets them.
     */
    @ApiModelProperty(name="sysCompanyId",value="公司id，前端不需要传",example="72.36.",dataType="String",required = false)
    private Long sysCompanyId;

    @ApiModelProperty(name="brandId",value="品牌id，前端不需要传",example="72.36.",dataType="String",required = false)
    private Long brandId;

}
