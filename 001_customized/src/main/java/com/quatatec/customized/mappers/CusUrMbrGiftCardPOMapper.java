/*
 * Declares the MyBatis mapper for gift-card rows: the usual criteria-object and primary-key reads,
 * writes and counts, plus lookups driven by a gift-card view object and a bulk insert. MyBatis
 * binds each method to the mapped statement of the same name, so renaming a method or a @Param
 * name breaks that binding.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardPO;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardPOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrGiftCardPOMapper {
    long countByExample(CusUrMbrGiftCardPOExample example);

    int deleteByExample(CusUrMbrGiftCardPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrGiftCardPO record);

    int insertSelective(CusUrMbrGiftCardPO record);

    List<CusUrMbrGiftCardPO> selectByExample(CusUrMbrGiftCardPOExample example);

    CusUrMbrGiftCardPO selectByPrimaryKey(Long id);

    /**
     * Both update-by-criteria methods expose the record as row, not record as in several sibling
     * mappers, so their statements must refer to row.
     */
    int updateByExampleSelective(@Param("row") CusUrMbrGiftCardPO row, @Param("example") CusUrMbrGiftCardPOExample example);

    int updateByExample(@Param("row") CusUrMbrGiftCardPO row, @Param("example") CusUrMbrGiftCardPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrGiftCardPO record);

    int updateByPrimaryKey(CusUrMbrGiftCardPO record);

    List<CusUrMbrGiftCardPO> selectGiftCardList(CusUrMbrGiftCardVO record);

    List<CusUrMbrGiftCardVO> selectGiftCardListTask(@Param("record") CusUrMbrGiftCardVO record, @Param("limit") Long limit, @Param("to") Long to);

    List<CusUrMbrGiftCardPO> selectGiftByCardNo(CusUrMbrGiftCardVO record);

    Long selectCountGiftNoByPrefix(CusUrMbrGiftCardVO record);

    int updateByCardNo(CusUrMbrGiftCardPO record);

    int insertBatch(List<CusUrMbrGiftCardPO> cardList);
}
