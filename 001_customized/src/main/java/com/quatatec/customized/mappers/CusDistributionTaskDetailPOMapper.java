/*
 * Adds distribution task detail rows; this interface offers no way to read them.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusDistributionTaskDetailPO;

public interface CusDistributionTaskDetailPOMapper {

    int insertSelective(CusDistributionTaskDetailPO record);
}
