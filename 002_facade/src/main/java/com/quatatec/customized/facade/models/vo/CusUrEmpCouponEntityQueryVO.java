/*
 * Holds the filters and paging for a query on employee coupons: optional matches on coupon
 * definition, bind batch, employee, coupon code, use flag and a creation-time range, plus a page
 * number and page size marked as required. Lombok generates the accessors and both constructors,
 * and the Swagger annotations describe each field.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.annotations.Assert;
import com.quatatec.customized.facade.annotations.NotEmpty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

@Data
@AllArgsConstructor
@NoArgsConstructor
@ApiModel(value = "UR员工券查询VO")
@Assert
public class CusUrEmpCouponEntityQueryVO implements Serializable {
    /**
     * Fixed so that serialized instances stay compatible; changing it makes earlier serialized
     * forms fail to deserialize.
     */
    private static final long serialVersionUID = -6228644682159071166L;

    @ApiModelProperty(value = "券定义id")
    private Long couponDefinitionId;

    @ApiModelProperty(value = "券定义编号")
    private String couponDefinitionCode;

    @ApiModelProperty(value = "券定义名称")
    private String couponDefinitionName;

    @ApiModelProperty(value = "绑定批次号")
    private String bindBatchCode;

    @ApiModelProperty(value = "员工号")
    private String empId;

    @ApiModelProperty(value = "券号")
    private String couponCode;

    @ApiModelProperty(value = "创建时间查询起始时间")
    private Date createTimeStart;

    @ApiModelProperty(value = "创建时间查询终止时间")
    private Date createTimeEnd;

    /**
     * As a Boolean wrapper this can stay null, which is distinct from false.
     */
    @ApiModelProperty(value = "是否使用")
    private Boolean isUse;

    /**
     * Swagger marks this as required, and the project's NotEmpty annotation is also placed on it.
     */
    @NotEmpty
    @ApiModelProperty(value = "页码", required = true)
    private Integer pageNum;

    @NotEmpty
    @ApiModelProperty(value = "页容", required = true)
    private Integer pageSize;
}
