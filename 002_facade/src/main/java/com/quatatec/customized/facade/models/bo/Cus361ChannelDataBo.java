package com.quatatec.customized.facade.models.bo;

import lombok.Data;

/** Query and result of the franchisee look-up. */
@Data
public class Cus361ChannelDataBo {

    /**
     * One class serves as both query and result, so the paging fields sit beside the data.
     */
    private Long sysCompanyId;
    private String channelName;
    private String corpCode;
    private String sapCustomerCode;
    private Integer pageNumber;
    private Integer pageSize;
}
