/*
 * Holds one row of a distribution task batch, tied to its batch through taskBatchCode, with Lombok
 * @Data accessors. The field names importStaus and createdDate differ from the siblings' spelling,
 * so their accessors are getImportStaus and getCreatedDate.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CusDistributionTaskDetailPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sysCompanyId;
    private Long brandId;
    private String taskBatchCode;
    private String cardNo;
    private String memberCode;
    private Integer distributionStatus;
    private Integer importStaus;
    private String remark;
    private Long createUserId;
    private String createUserName;
    private Date createdDate;
    private Boolean valid;
}
