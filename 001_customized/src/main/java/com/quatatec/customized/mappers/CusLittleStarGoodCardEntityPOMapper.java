/*
 * Adds good card entity rows one at a time; no reads are declared.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusLittleStarGoodCardEntityPO;

public interface CusLittleStarGoodCardEntityPOMapper {
    int insertSelective(CusLittleStarGoodCardEntityPO record);
}
