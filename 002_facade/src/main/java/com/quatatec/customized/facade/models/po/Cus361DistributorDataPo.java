/*
 * Distributor row with Lombok accessors, recording who created and last modified it and when;
 * valid is a Boolean filtered by the example's andValidEqualTo.
 */
package com.quatatec.customized.facade.models.po;

import java.util.Date;
import lombok.Data;

/** A 361 distributor (dealer), table cus361_distributor_data. */
@Data
public class Cus361DistributorDataPo {

    private Long cus361DistributorDataId;
    private Long sysCompanyId;
    private String distributorName;
    private String corpName;
    private String corpCode;
    private Long createUserId;
    private String createUserName;
    private Date createDate;
    private Long modifiedUserId;
    private String modifiedUserName;
    private Date modifiedDate;
    private Boolean valid;
}
