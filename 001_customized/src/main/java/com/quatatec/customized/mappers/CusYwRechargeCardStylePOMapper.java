/*
 * Declares the MyBatis mapper for CusYwRechargeCardStylePO rows, pairing key-based single-row
 * calls with Example-based calls that can act on many rows at once.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusYwRechargeCardStylePO;
import com.quatatec.customized.facade.models.po.CusYwRechargeCardStylePOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusYwRechargeCardStylePOMapper {
    long countByExample(CusYwRechargeCardStylePOExample example);

    int deleteByExample(CusYwRechargeCardStylePOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusYwRechargeCardStylePO record);

    int insertSelective(CusYwRechargeCardStylePO record);

    List<CusYwRechargeCardStylePO> selectByExample(CusYwRechargeCardStylePOExample example);

    /**
     * Returns null rather than throwing when no row has the given id.
     */
    CusYwRechargeCardStylePO selectByPrimaryKey(Long id);

    /**
     * The int result counts every row the example matched, not just one.
     */
    int updateByExampleSelective(@Param("record") CusYwRechargeCardStylePO record, @Param("example") CusYwRechargeCardStylePOExample example);

    int updateByExample(@Param("record") CusYwRechargeCardStylePO record, @Param("example") CusYwRechargeCardStylePOExample example);

    int updateByPrimaryKeySelective(CusYwRechargeCardStylePO record);

    int updateByPrimaryKey(CusYwRechargeCardStylePO record);
}
