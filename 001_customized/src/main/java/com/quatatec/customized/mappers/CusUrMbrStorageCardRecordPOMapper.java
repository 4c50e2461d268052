/*
 * Declares a MyBatis mapper that binds each method to a SQL statement by name, reading and writing
 * CusUrMbrStorageCardRecordPO rows by primary key, through Example criteria objects and through
 * QueryStorageCardRecordVo conditions. The export pair works together: countExportDataCondition
 * gives the total for a condition, and listExportDataCondition fetches one slice of it, so a
 * caller can step start forward by size until that total is reached.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.company.ur.members.models.storage.vo.QueryRecordResponseVo;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryStorageCardRecordVo;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardRecordPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrStorageCardRecordPOMapper {
    long countByExample(CusUrMbrStorageCardRecordPOExample example);

    int deleteByExample(CusUrMbrStorageCardRecordPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrStorageCardRecordPO record);

    int insertSelective(CusUrMbrStorageCardRecordPO record);

    List<CusUrMbrStorageCardRecordPO> selectByExample(CusUrMbrStorageCardRecordPOExample example);

    CusUrMbrStorageCardRecordPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrMbrStorageCardRecordPO record, @Param("example") CusUrMbrStorageCardRecordPOExample example);

    int updateByExample(@Param("record") CusUrMbrStorageCardRecordPO record, @Param("example") CusUrMbrStorageCardRecordPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrStorageCardRecordPO record);

    int updateByPrimaryKey(CusUrMbrStorageCardRecordPO record);

    int insertBatch(List<CusUrMbrStorageCardRecordPO> list);

    List<QueryRecordResponseVo> selectByCondition(@Param("record") QueryStorageCardRecordVo vo);

    /**
     * start and size are passed as separate named parameters beside record, so the statement reads
     * the condition as record.xxx and the slice bounds by their own names.
     */
    List<CusUrMbrStorageCardRecordPO> listExportDataCondition(@Param("record")QueryStorageCardRecordVo vo, @Param("start") Long start, @Param("size")Long size);

    Long countExportDataCondition(@Param("record")QueryStorageCardRecordVo vo);
}
