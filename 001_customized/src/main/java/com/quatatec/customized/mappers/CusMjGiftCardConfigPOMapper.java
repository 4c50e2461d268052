/*
 * Persists CusMjGiftCardConfigPO records, addressed either by a Long primary key or by a
 * CusMjGiftCardConfigPOExample that carries the criteria. Counts come back as long, and writes
 * return MyBatis row counts as int.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusMjGiftCardConfigPO;
import com.quatatec.customized.facade.models.po.CusMjGiftCardConfigPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusMjGiftCardConfigPOMapper {
    long countByExample(CusMjGiftCardConfigPOExample example);

    int deleteByExample(CusMjGiftCardConfigPOExample example);

    /**
     * A return of 0 means no row had this id.
     */
    int deleteByPrimaryKey(Long id);

    int insert(CusMjGiftCardConfigPO record);

    int insertSelective(CusMjGiftCardConfigPO record);

    List<CusMjGiftCardConfigPO> selectByExample(CusMjGiftCardConfigPOExample example);

    CusMjGiftCardConfigPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusMjGiftCardConfigPO record, @Param("example") CusMjGiftCardConfigPOExample example);

    int updateByExample(@Param("record") CusMjGiftCardConfigPO record, @Param("example") CusMjGiftCardConfigPOExample example);

    int updateByPrimaryKeySelective(CusMjGiftCardConfigPO record);

    int updateByPrimaryKey(CusMjGiftCardConfigPO record);
}
