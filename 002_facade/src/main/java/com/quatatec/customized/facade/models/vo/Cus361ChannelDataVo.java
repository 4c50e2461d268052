package com.quatatec.customized.facade.models.vo;

import com.quatatec.customized.facade.models.po.Cus361ChannelDataPO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** One franchisee row of an import batch, as sent on the channel topic. */
@Data
@EqualsAndHashCode(callSuper = true)
public class Cus361ChannelDataVo extends Cus361ChannelDataPO {

    /**
     * Batch number added to the inherited row. Through callSuper, equals and hashCode also cover
     * the parent's fields.
     */
    private String batchNo;
}
