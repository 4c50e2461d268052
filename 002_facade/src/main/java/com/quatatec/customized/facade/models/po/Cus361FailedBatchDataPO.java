package com.quatatec.customized.facade.models.po;

import java.util.Date;
import lombok.Data;

/** A row of a 361 import batch that failed, to be reported back; table cus361_failed_batch_data. */
@Data
public class Cus361FailedBatchDataPO {

    private Long cus361FailedBatchDataId;
    private Long sysCompanyId;
    /**
     * batchNo and batchDataType identify the import batch and the kind of data the failed row came
     * from.
     */
    private String batchNo;
    private String batchDataType;
    private String errorPk;
    private String errorBody;
    private String errorReason;
    private Date createDate;
    private String status;
}
