/*
 * Persists CusUrMbrGiftCardDetailPO records, addressed either by a Long primary key or by a
 * CusUrMbrGiftCardDetailPOExample that carries the criteria. It adds a list insert and three
 * queries that return CusUrMbrGiftCardDetailVO rows. One of these queries is a search, one is its
 * count, and one takes a numeric range. Writes return row counts as int.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardDetailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrGiftCardDetailPOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardDetailVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrGiftCardDetailPOMapper {
    long countByExample(CusUrMbrGiftCardDetailPOExample example);

    int deleteByExample(CusUrMbrGiftCardDetailPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrGiftCardDetailPO record);

    int insertSelective(CusUrMbrGiftCardDetailPO record);

    List<CusUrMbrGiftCardDetailPO> selectByExample(CusUrMbrGiftCardDetailPOExample example);

    CusUrMbrGiftCardDetailPO selectByPrimaryKey(Long id);

    /**
     * Unlike the other mappers here, the record is named row, so the mapped SQL must take the new
     * values from row and not from record.
     */
    int updateByExampleSelective(@Param("row") CusUrMbrGiftCardDetailPO row, @Param("example") CusUrMbrGiftCardDetailPOExample example);

    int updateByExample(@Param("row") CusUrMbrGiftCardDetailPO row, @Param("example") CusUrMbrGiftCardDetailPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrGiftCardDetailPO record);

    int updateByPrimaryKey(CusUrMbrGiftCardDetailPO record);

    int insertBatch(List<CusUrMbrGiftCardDetailPO> records);

    List<CusUrMbrGiftCardDetailVO> selectGiftDetailList(CusUrMbrGiftCardDetailVO cardCreateCodeDetailVO);

    /**
     * This count takes the same VO as selectGiftDetailList, so the two statements can share one
     * set of filter fields.
     */
    long selectGiftDetailList_COUNT(CusUrMbrGiftCardDetailVO cardCreateCodeDetailVO);

    /**
     * beginNum is bound as a and endNum as b, and the search VO as record, so the statement must
     * use those names.
     */
    List<CusUrMbrGiftCardDetailVO> selectGiftDetailListTask(@Param("record") CusUrMbrGiftCardDetailVO giftDetailSearch,@Param("a")Long beginNum,@Param("b") Long endNum);
}
