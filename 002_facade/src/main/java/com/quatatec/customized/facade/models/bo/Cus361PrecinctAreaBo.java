package com.quatatec.customized.facade.models.bo;

import lombok.Data;

/** Query and result of the area look-up. */
@Data
public class Cus361PrecinctAreaBo {

    private String areaCode;
    private String areaInfo;
    /**
     * Paging settings belong to the query; the other fields also fill result rows.
     */
    private Integer pageNumber;
    private Integer pageSize;
}
