/*
 * Serializable value object whose Lombok @Data annotation generates getters, setters, equals,
 * hashCode and toString; every figure, averages and sums included, is held as a String, so callers
 * format numbers before setting them.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class EvaluationSumChoolCoreVO implements Serializable {
    private static final long serialVersionUID = 1L;
    @ApiModelProperty(value = "标题", name = "tempTitle", required = false, example = "")
    private String tempTitle;
    @ApiModelProperty(value = "描述", name = "tempDetail", required = false, example = "")
    private String tempDetail;
    private String tempName;
    private String avg;
    private String allsum;
    private String sumScore;
    private String fillInSum;
    private String acontentSum;
    private String bcontentSum;
    private String ccontentSum;
    private String dcontentSum;
    private String econtentSum;

    /**
     * Each Per field pairs by letter with a Sum field above, and nothing here keeps the two in
     * step.
     */
    private String acontentSumPer;
    private String bcontentSumPer;
    private String ccontentSumPer;
    private String dcontentSumPer;
    private String econtentSumPer;

}
