/*
 * Serializable value object for one summed choice group: title, description, total count, a
 * selection flag and its per-choice entries, with Lombok @Data generating accessors, equals and
 * hashCode.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class EvaluationSumChoolListVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "标题", name = "tempTitle", required = false, example = "")
    private String tempTitle;

    @ApiModelProperty(value = "描述", name = "tempDetail", required = false, example = "")
    private String tempDetail;

    @ApiModelProperty(value = "总人数", name = "allsum", required = false, example = "")
    private Integer allsum;

    private Boolean tempSelect;

    List<EvaluationSumChoolVO> list;
}
