/*
 * Channel row with Lombok accessors; valid is a Boolean, which the example filters with
 * andValidEqualTo.
 */
package com.quatatec.customized.facade.models.po;

import java.util.Date;
import lombok.Data;

/** A 361 franchisee (channel) of a distributor, table cus361_channel_data. */
@Data
public class Cus361ChannelDataPO {

    private Long cus361ChannelDataId;
    private Long sysCompanyId;
    private Long sysBrandId;
    private String channelName;
    private String corpCode;
    private String sapCustomerCode;
    private Date createDate;
    private Date modifiedDate;
    private Boolean valid;
}
