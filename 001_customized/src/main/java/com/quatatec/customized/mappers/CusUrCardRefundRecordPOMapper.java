/*
 * Persists CusUrCardRefundRecordPO records, addressed either by a Long primary key or by a
 * CusUrCardRefundRecordPOExample that carries the criteria. Counts return long, and inserts,
 * updates and deletes return the MyBatis affected-row count as int.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPO;
import com.quatatec.customized.facade.models.po.CusUrCardRefundRecordPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrCardRefundRecordPOMapper {
    long countByExample(CusUrCardRefundRecordPOExample example);

    int deleteByExample(CusUrCardRefundRecordPOExample example);

    /**
     * A return of 0 means no record had this id.
     */
    int deleteByPrimaryKey(Long id);

    int insert(CusUrCardRefundRecordPO record);

    int insertSelective(CusUrCardRefundRecordPO record);

    List<CusUrCardRefundRecordPO> selectByExample(CusUrCardRefundRecordPOExample example);

    CusUrCardRefundRecordPO selectByPrimaryKey(Long id);

    /**
     * The mapped SQL takes new values from record and its filter from example.
     */
    int updateByExampleSelective(@Param("record") CusUrCardRefundRecordPO record, @Param("example") CusUrCardRefundRecordPOExample example);

    int updateByExample(@Param("record") CusUrCardRefundRecordPO record, @Param("example") CusUrCardRefundRecordPOExample example);

    int updateByPrimaryKeySelective(CusUrCardRefundRecordPO record);

    int updateByPrimaryKey(CusUrCardRefundRecordPO record);
}
