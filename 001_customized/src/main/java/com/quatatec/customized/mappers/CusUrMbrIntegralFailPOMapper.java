/*
 * Declares the MyBatis mapper for integral-failure rows, exposing only the standard
 * criteria-object and primary-key operations.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrIntegralFailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralFailPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrIntegralFailPOMapper {
    long countByExample(CusUrMbrIntegralFailPOExample example);

    int deleteByExample(CusUrMbrIntegralFailPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrIntegralFailPO record);

    int insertSelective(CusUrMbrIntegralFailPO record);

    List<CusUrMbrIntegralFailPO> selectByExample(CusUrMbrIntegralFailPOExample example);

    /**
     * Returns null when no row has the id; MyBatis raises TooManyResultsException if the statement
     * yields more than one row.
     */
    CusUrMbrIntegralFailPO selectByPrimaryKey(Long id);

    /**
     * The int results of the update, insert and delete methods are the affected-row counts MyBatis
     * reports, so 0 means nothing matched.
     */
    int updateByExampleSelective(@Param("record") CusUrMbrIntegralFailPO record, @Param("example") CusUrMbrIntegralFailPOExample example);

    int updateByExample(@Param("record") CusUrMbrIntegralFailPO record, @Param("example") CusUrMbrIntegralFailPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrIntegralFailPO record);

    int updateByPrimaryKey(CusUrMbrIntegralFailPO record);
}
