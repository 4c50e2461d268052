/*
 * Submits a reviewer's decision on one binding task record: who reviewed it, whether it passed,
 * and the record's primary key. Lombok supplies accessors and constructors, and the class-level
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
@ApiModel(value = "不记名券绑定员工任务审核VO")
public class CusUrEmpBindCouponReviewVO implements Serializable {

    private static final long serialVersionUID = -4098202238471708694L;

    @ApiModelProperty(value = "审核人id", example = "123124")
    private Long reviewerId;

    @ApiModelProperty(value = "审核人", example = "张三")
    private String reviewerName;

    /**
     * A primitive boolean, so it can never be null and holds false until set. Lombok names its
     * getter isPass rather than getPass.
     */
    @ApiModelProperty(value = "审核结果，true 表示通过，false 表示审核不通过", example = "true")
    private boolean pass;

    @ApiModelProperty(value = "不记名券绑定记录主键id", example = "114")
    private Long recordId;
}
