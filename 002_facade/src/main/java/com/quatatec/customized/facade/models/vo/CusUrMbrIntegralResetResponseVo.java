/*
 * A points reset record returned together with its batch rows. The batches sit in a list beside
 * the inherited reset fields, and equals and hashCode compare both.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetBatchPO;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPO;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class CusUrMbrIntegralResetResponseVo extends CusUrMbrIntegralResetPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CusUrMbrIntegralResetBatchPO> batchList;
}
