package com.quatatec.customized.facade.models.vo;

import java.util.List;
import lombok.Data;

/** The failed rows of an import batch, as reported back to 361. */
@Data
public class Cus361ResponseStoreFailedListVo {
    private String requestBatchNo;
    /**
     * One entry per failed row, reported under requestBatchNo.
     */
    private List<Cus361ResponseStoreFailedVo> item;
}
