/*
 * Appends gift card change entries one record per call; this interface cannot read or change them.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusLittleStarGiftCardChangePO;

public interface CusLittleStarGiftCardChangePOMapper {
    int insertSelective(CusLittleStarGiftCardChangePO record);
}
