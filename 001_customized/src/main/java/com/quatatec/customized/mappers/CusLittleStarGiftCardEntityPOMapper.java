/*
 * Manages gift card entities: counting, inserting, querying and bulk-updating by criteria, plus
 * two updates addressed by company code and card number, one that disables a card for an open id
 * and one that sets its offline status.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusLittleStarGiftCardEntityPO;
import com.quatatec.customized.facade.models.po.CusLittleStarGiftCardEntityPOExample;
import org.apache.ibatis.annotations.Param;

import java.util.List;

public interface CusLittleStarGiftCardEntityPOMapper {
    long countByExample(CusLittleStarGiftCardEntityPOExample example);

    int insertSelective(CusLittleStarGiftCardEntityPO record);

    List<CusLittleStarGiftCardEntityPO> selectByExample(CusLittleStarGiftCardEntityPOExample example);

    /**
     * Applies the record's values to every row the example matches, so a loose example changes
     * many cards at once.
     */
    int updateByExampleSelective(@Param("record") CusLittleStarGiftCardEntityPO record, @Param("example") CusLittleStarGiftCardEntityPOExample example);

    int updateDisable(@Param("corpCode") String corpCode, @Param("cardNo") String cardNo, @Param("openId") String openId);

    int updateOfflienStatus(@Param("corpCode") String corpCode, @Param("cardNo") String cardNo, @Param("offlineStatus") String offlineStatus);
}
