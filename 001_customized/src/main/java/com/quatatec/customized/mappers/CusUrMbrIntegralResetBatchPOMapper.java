/*
 * Declares the MyBatis mapper for integral-reset batch rows with only the standard criteria-object
 * and primary-key operations.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetBatchPO;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetBatchPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrIntegralResetBatchPOMapper {
    long countByExample(CusUrMbrIntegralResetBatchPOExample example);

    int deleteByExample(CusUrMbrIntegralResetBatchPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrIntegralResetBatchPO record);

    int insertSelective(CusUrMbrIntegralResetBatchPO record);

    List<CusUrMbrIntegralResetBatchPO> selectByExample(CusUrMbrIntegralResetBatchPOExample example);

    CusUrMbrIntegralResetBatchPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrMbrIntegralResetBatchPO record, @Param("example") CusUrMbrIntegralResetBatchPOExample example);

    int updateByExample(@Param("record") CusUrMbrIntegralResetBatchPO record, @Param("example") CusUrMbrIntegralResetBatchPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrIntegralResetBatchPO record);

    int updateByPrimaryKey(CusUrMbrIntegralResetBatchPO record);
}
