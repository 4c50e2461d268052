/*
 * Holds the filters and paging for listing bearer-coupon employee-binding task records. Only
 * pageNum and pageSize carry the NotEmpty marker and are documented as required. The other fields
 * carry no marker and may be null, and the class uses plain Assert without allNotNull.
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
@Assert
@ApiModel("不记名券绑定员工记录查询VO")
public class CusUrEmpBindCouponRecordQueryVO implements Serializable {

    private static final long serialVersionUID = -8521615746652790052L;

    @ApiModelProperty("券定义id")
    private Long couponDefinitionId;

    @ApiModelProperty("券定义名称")
    private String couponDefinitionName;

    /**
     * Status travels as a String holding one of the codes 1 to 4 listed in the description, not as
     * a number or enum.
     */
    @ApiModelProperty("任务状态（1待审核，2审核不通过，3审核通过正在绑定中，4绑定成功）")
    private String taskStatus;

    @ApiModelProperty("创建人")
    private String createUserName;

    /**
     * createDateStart and createDateEnd are separate nullable Dates that together bound a
     * creation-time range.
     */
    @ApiModelProperty("创建时间起始时间")
    private Date createDateStart;

    @ApiModelProperty("创建时间终止时间")
    private Date createDateEnd;

    @NotEmpty
    @ApiModelProperty(value = "页码", required = true)
    private Integer pageNum;

    @NotEmpty
    @ApiModelProperty(value = "页容", required = true)
    private Integer pageSize;
}
