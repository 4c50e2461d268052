/*
 * Paged record list request for one member within a company and brand. An Integer type code
 * selects the kind of record.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class QueryRecordListRequestVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memberCode;
    private Long sysCompanyId;
    private Long brandId;
    private Integer type;
    private Integer pageNum;
    private Integer pageSize;
}
