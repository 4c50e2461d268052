/*
 * Paging and filter fields for a company's and brand's pay types.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

@Data
public class PayTypeParamVo {
    private Integer pageNumber=1;
    private Integer pageSize=10;
    /**
     * Primitive longs default to 0 when not set.
     */
    private long sysCompanyId;
    private long sysBrandId;
    private String payCode;
}
