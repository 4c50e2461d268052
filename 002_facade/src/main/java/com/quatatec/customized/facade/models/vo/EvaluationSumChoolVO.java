/*
 * Serializable value object whose Lombok @Data generates accessors, equals, hashCode and toString;
 * the Swagger annotations only document fields for the API and do no validation.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class EvaluationSumChoolVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A Byte holds the listed codes, though nothing here restricts it to them.
     */
    @ApiModelProperty(value = "评分模板类型（选择1、评分2、文本3、分割线4，大标题5，图片选择9）", name = "tempType", required = false, example = "")
    private Byte tempType;

    @ApiModelProperty(value = "标题", name = "tempTitle", required = false, example = "")
    private String tempTitle;

    @ApiModelProperty(value = "描述", name = "tempDetail", required = false, example = "")
    private String tempDetail;

    @ApiModelProperty(value = "图片选择url", name = "tempPicture", required = false, example = "")
    private String tempPicture;

    @ApiModelProperty(value = "模板类型的序号", name = "tempSerial", required = false, example = "")
    private String tempSerial;

    private String tempName;

    /**
     * The count is an Integer while percentage is a String; nothing here derives one from the
     * other.
     */
    private Integer chooseNumber;
    private String percentage;
}
