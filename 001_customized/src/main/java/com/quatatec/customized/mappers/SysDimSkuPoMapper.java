/*
 * MyBatis mapper interface for SKU dimension records keyed by a Long sysDimSkuId. It offers count,
 * delete, insert, select and update, each either by key or by a SysDimSkuPoExample criteria
 * object.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.SysDimSkuPo;
import com.quatatec.customized.facade.models.po.SysDimSkuPoExample;
import com.quatatec.customized.facade.models.po.SysDimSkuPoWithBLOBs;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SysDimSkuPoMapper {
    long countByExample(SysDimSkuPoExample example);

    int deleteByExample(SysDimSkuPoExample example);

    int deleteByPrimaryKey(Long sysDimSkuId);

    int insert(SysDimSkuPoWithBLOBs record);

    int insertSelective(SysDimSkuPoWithBLOBs record);

    /**
     * Selects come in two forms: this one returns SysDimSkuPoWithBLOBs while selectByExample
     * returns SysDimSkuPo. The update methods split the same way between the two record types.
     */
    List<SysDimSkuPoWithBLOBs> selectByExampleWithBLOBs(SysDimSkuPoExample example);

    List<SysDimSkuPo> selectByExample(SysDimSkuPoExample example);

    SysDimSkuPoWithBLOBs selectByPrimaryKey(Long sysDimSkuId);

    int updateByExampleSelective(@Param("record") SysDimSkuPoWithBLOBs record, @Param("example") SysDimSkuPoExample example);

    int updateByExampleWithBLOBs(@Param("record") SysDimSkuPoWithBLOBs record, @Param("example") SysDimSkuPoExample example);

    /**
     * Takes SysDimSkuPo, unlike updateByExampleWithBLOBs and updateByExampleSelective, which take
     * the WithBLOBs type.
     */
    int updateByExample(@Param("record") SysDimSkuPo record, @Param("example") SysDimSkuPoExample example);

    int updateByPrimaryKeySelective(SysDimSkuPoWithBLOBs record);

    int updateByPrimaryKeyWithBLOBs(SysDimSkuPoWithBLOBs record);

    int updateByPrimaryKey(SysDimSkuPo record);
}
