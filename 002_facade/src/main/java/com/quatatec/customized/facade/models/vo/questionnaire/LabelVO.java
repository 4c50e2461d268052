/*
 * Carries one label as an ID and name pair, with accessors, equals, hashCode and toString
 * generated by Lombok.
 */
package com.quatatec.customized.facade.models.vo.questionnaire;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class LabelVO {

    @ApiModelProperty(name = "mbrLabelDefId",value = "群标签ID")
    private Long mbrLabelDefId;

    @ApiModelProperty(name = "labelName",value = "群标签名称")
    private String labelName;
}
