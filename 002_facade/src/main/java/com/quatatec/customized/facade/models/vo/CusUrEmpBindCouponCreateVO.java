/*
 * Carries the inputs for creating a task that binds bearer coupons to employees: the coupon
 * definition's id, code and name, how many coupons each employee gets, and a link to an Excel
 * sheet of employee ids. Lombok generates accessors and both constructors, and the class-level
 * Assert sets allNotNull to true.
 */
package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.annotations.Assert;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Assert(allNotNull = true)
@ApiModel("不记名券绑定员工任务创建VO")
public class CusUrEmpBindCouponCreateVO implements Serializable {

    private static final long serialVersionUID = -6675432178751558067L;

    @ApiModelProperty("券定义id")
    private Long couponDefinitionId;

    @ApiModelProperty("券定义code")
    private String couponDefinitionCode;

    @ApiModelProperty("券定义名称")
    private String couponDefinitionName;

    /**
     * A boxed Integer, so an unset quantity arrives as null rather than zero.
     */
    @ApiModelProperty("单个员工绑定数量")
    private Integer singleEmpBindNum;

    @ApiModelProperty("员工ids excel链接")
    private String idsLink;
}
