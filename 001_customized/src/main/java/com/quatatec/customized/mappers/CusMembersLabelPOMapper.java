/*
 * Persists CusMembersLabelPO records, addressed either by a Long primary key or by a
 * CusMembersLabelPOExample that carries the criteria. Counts come back as long, and writes return
 * MyBatis row counts as int.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusMembersLabelPO;
import com.quatatec.customized.facade.models.po.CusMembersLabelPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusMembersLabelPOMapper {
    long countByExample(CusMembersLabelPOExample example);

    int deleteByExample(CusMembersLabelPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusMembersLabelPO record);

    int insertSelective(CusMembersLabelPO record);

    List<CusMembersLabelPO> selectByExample(CusMembersLabelPOExample example);

    CusMembersLabelPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusMembersLabelPO record, @Param("example") CusMembersLabelPOExample example);

    int updateByExample(@Param("record") CusMembersLabelPO record, @Param("example") CusMembersLabelPOExample example);

    int updateByPrimaryKeySelective(CusMembersLabelPO record);

    int updateByPrimaryKey(CusMembersLabelPO record);
}
