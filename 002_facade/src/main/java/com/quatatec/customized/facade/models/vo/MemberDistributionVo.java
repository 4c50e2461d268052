/*
 * Filter for commission listings: tenant ids, paging, a commission status code and a list of
 * member codes.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class MemberDistributionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private Integer pageNumber;
    private Integer pageSize;
    private Integer commissionStatus;
    private List<String> memberCodes;
}
