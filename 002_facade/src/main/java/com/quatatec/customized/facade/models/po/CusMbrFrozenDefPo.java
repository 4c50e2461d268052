/*
 * Serializable data object for one member freeze setting, tied to a company and a brand; Lombok
 * generates accessors, equals/hashCode, both constructors and a builder, while the Swagger
 * annotations describe each field for API docs.
 */
package com.quatatec.customized.facade.models.po;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
* 会员冻结设定
*/
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ApiModel(value = "com.quatatec.customized.facade.models.po.CusMbrFrozenDefPo")
public class CusMbrFrozenDefPo implements Serializable {
    @ApiModelProperty(value = "主键id")
    private Long cusMbrFrozenDefId;

    @ApiModelProperty(value = "所属企业id")
    private Long sysCompanyId;

    @ApiModelProperty(value = "品牌id")
    private Long sysBrandId;

    /**
     * The rules stay an unparsed JSON string here; per its description, unit 1 means week and 2
     * means month, with each value key paired with an enable flag.
     */
    @ApiModelProperty(value = "定义规则json,unit 1:周 2:月，xxxKey:为值，xxxEnable:是否启用")
    private String rulesJson;

    /**
     * A Boolean wrapper, so it may also be null besides true for valid and false for invalid.
     */
    @ApiModelProperty(value = "数据有效性：1=有效；0=无效")
    private Boolean valid;

    @ApiModelProperty(value = "备注")
    private String remark;

    @ApiModelProperty(value = "创建人id")
    private Long createUserId;

    @ApiModelProperty(value = "创建人")
    private String createUserName;

    @ApiModelProperty(value = "创建日期")
    private Date createDate;

    @ApiModelProperty(value = "修改人id")
    private Long modifiedUserId;

    @ApiModelProperty(value = "修改人")
    private String modifiedUserName;

    @ApiModelProperty(value = "修改时间")
    private Date modifiedDate;

    @ApiModelProperty(value = "版本号")
    private Integer version;

    /**
     * A fixed serialVersionUID keeps the serialized form from depending on a compiler-computed
     * one.
     */
    private static final long serialVersionUID = 1L;
}
