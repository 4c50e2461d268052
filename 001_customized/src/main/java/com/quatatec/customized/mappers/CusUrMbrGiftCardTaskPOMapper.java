/*
 * Declares the MyBatis mapper for gift-card import task rows, with criteria-object and primary-key
 * access and a list query over a task view object paired with its count.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardTaskPO;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardTaskPOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardTaskVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrGiftCardTaskPOMapper {
    long countByExample(CusUrMbrGiftCardTaskPOExample example);

    int deleteByExample(CusUrMbrGiftCardTaskPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrGiftCardTaskPO record);

    int insertSelective(CusUrMbrGiftCardTaskPO record);

    List<CusUrMbrGiftCardTaskPO> selectByExample(CusUrMbrGiftCardTaskPOExample example);

    CusUrMbrGiftCardTaskPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrMbrGiftCardTaskPO record, @Param("example") CusUrMbrGiftCardTaskPOExample example);

    int updateByExample(@Param("record") CusUrMbrGiftCardTaskPO record, @Param("example") CusUrMbrGiftCardTaskPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrGiftCardTaskPO record);

    int updateByPrimaryKey(CusUrMbrGiftCardTaskPO record);

    List<CusUrMbrGiftCardTaskVO> selectImportGiftCardList(CusUrMbrGiftCardTaskVO vo);

    /**
     * Named as selectImportGiftCardList plus a _COUNT suffix and taking the same view type, the
     * pattern a paging interceptor such as PageHelper looks up for a custom count query, so filter
     * changes in one belong in the other too.
     */
    long selectImportGiftCardList_COUNT(CusUrMbrGiftCardTaskVO vo);
}
