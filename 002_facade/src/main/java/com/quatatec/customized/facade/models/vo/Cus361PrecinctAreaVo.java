package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.Cus361PrecinctAreaPO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** One area row of an import batch, as sent on the area topic. */
@Data
@EqualsAndHashCode(callSuper = true)
public class Cus361PrecinctAreaVo extends Cus361PrecinctAreaPO {

    /**
     * Batch number added to the inherited row. Through callSuper, equals and hashCode also cover
     * the parent's fields.
     */
    private String batchNo;
}
