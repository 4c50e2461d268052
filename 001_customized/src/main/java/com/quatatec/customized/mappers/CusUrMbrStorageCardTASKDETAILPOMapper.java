/*
 * Declares the MyBatis mapper for CusUrMbrStorageCardTASKDETAILPO rows: single-row access by
 * primary key, criteria-based access through the Example type, a condition query driven by
 * QueryTaskDetailVo, and a bulk insert.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.company.ur.members.models.storage.vo.QueryTaskDetailVo;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKDETAILPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardTASKDETAILPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrStorageCardTASKDETAILPOMapper {
    long countByExample(CusUrMbrStorageCardTASKDETAILPOExample example);

    int deleteByExample(CusUrMbrStorageCardTASKDETAILPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrStorageCardTASKDETAILPO record);

    int insertSelective(CusUrMbrStorageCardTASKDETAILPO record);

    List<CusUrMbrStorageCardTASKDETAILPO> selectByExample(CusUrMbrStorageCardTASKDETAILPOExample example);

    CusUrMbrStorageCardTASKDETAILPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrMbrStorageCardTASKDETAILPO record, @Param("example") CusUrMbrStorageCardTASKDETAILPOExample example);

    int updateByExample(@Param("record") CusUrMbrStorageCardTASKDETAILPO record, @Param("example") CusUrMbrStorageCardTASKDETAILPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrStorageCardTASKDETAILPO record);

    int updateByPrimaryKey(CusUrMbrStorageCardTASKDETAILPO record);

    /**
     * The VO is bound under the name record, so the statement reads its fields as record.xxx
     * rather than by bare property name.
     */
    List<CusUrMbrStorageCardTASKDETAILPO> selectByConditionDetail(@Param("record")QueryTaskDetailVo vo);

    /**
     * The whole list goes in one call, and the int result is whatever affected-row count the
     * driver reports for that statement.
     */
    int addBatch(List<CusUrMbrStorageCardTASKDETAILPO> detailPOS);
}
