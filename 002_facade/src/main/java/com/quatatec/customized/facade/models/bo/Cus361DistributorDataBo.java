package com.quatatec.customized.facade.models.bo;

import lombok.Data;

/** Query and result of the distributor look-up. */
@Data
public class Cus361DistributorDataBo {

    private String corpCode;
    private String corpName;
    private String distributorName;
    /**
     * Paging settings belong to the query; the other fields also fill result rows.
     */
    private Integer pageNumber;
    private Integer pageSize;
}
