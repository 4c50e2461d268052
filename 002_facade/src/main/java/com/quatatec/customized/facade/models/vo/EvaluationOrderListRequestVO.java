package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * The answers of one evaluation template, a page at a time or all of them for an export.
 */
@Data
public class EvaluationOrderListRequestVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long sysBrandId;
    private String templateCode;
    /**
     * Boxed, so an absent export is null, not false.
     */
    private Boolean export;
    /**
     * These defaults apply only when the field is left out; an explicit null from the caller still
     * overwrites them.
     */
    private Integer pageNum = 1;
    private Integer pageSize = 10;
}
