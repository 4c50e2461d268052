/*
 * Response row for one franchisee, giving its record id, company and brand ids, franchisee name,
 * corporate code and name, and a customer code. Lombok @Data generates the accessors. Every field
 * is a boxed or reference type, so any value that is not set reads as null.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
* @desc:加盟商接口响应体
**/
@Data
public class Cus361ChannelResVo implements Serializable  {

    /**
     * Changing this value breaks deserialization of instances written with the old value.
     */
    private static final long serialVersionUID = 9021857363457575387L;

    @ApiModelProperty(value = "当前页数" , name = "cus361ChannelDataId", required = false)
    private Long cus361ChannelDataId;

    @ApiModelProperty(value = "企业id", name = "sysCompanyId", required = false)
    private Long sysCompanyId;

    @ApiModelProperty(value = "品牌id", name = "sysBrandId", required = false)
    private Long sysBrandId;

    @ApiModelProperty(value = "加盟商名称", name = "channelName", required = false)
    private String channelName;

    @ApiModelProperty(value = "经销商code", name = "corpCode", required = false)
    private String corpCode;

    @ApiModelProperty(value = "经销商名称", name = "corpName", required = false)
    private String corpName;

    @ApiModelProperty(value = "加盟商code", name = "sapCustomerCode", required = false)
    private String sapCustomerCode;


}
