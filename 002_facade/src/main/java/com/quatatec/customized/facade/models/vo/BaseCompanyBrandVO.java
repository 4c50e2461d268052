/*
 * Holds an online company id and brand id as one data object, with Lombok generating accessors,
 * both constructors, equals, hashCode and toString.
 */
package com.quatatec.customized.facade.models.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The all-args constructor takes sysCompanyId first, then brandId, following field order.
 */
@ApiModel("baseVO")
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class BaseCompanyBrandVO {
    /**
     * 线上企业id
     */
    @ApiModelProperty(value = "线上企业id")
    private Long sysCompanyId;
    /**
     * 线上品牌id
     */
    @ApiModelProperty(value = "线上品牌id")
    private Long brandId;
}
