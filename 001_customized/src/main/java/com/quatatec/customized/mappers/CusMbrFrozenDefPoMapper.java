/*
 * Stores member auto-freeze rules: reads them through a criteria object, adds one, and updates all
 * rules the example matches with the record's values, so the example decides how many rows change.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusMbrFrozenDefPo;
import com.quatatec.customized.facade.models.po.CusMbrFrozenDefPoExample;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for member auto-freeze rules (table cus_mbr_frozen_def).
 */
public interface CusMbrFrozenDefPoMapper {

    List<CusMbrFrozenDefPo> selectByExample(CusMbrFrozenDefPoExample example);

    int insertSelective(CusMbrFrozenDefPo record);

    int updateByExampleSelective(@Param("record") CusMbrFrozenDefPo record, @Param("example") CusMbrFrozenDefPoExample example);
}
