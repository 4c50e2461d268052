/*
 * Declares the MyBatis mapper for CusYwQuickRechargePO rows: count, select, update and delete by
 * Example criteria, and insert, select, update and delete by primary key. Insert, update and
 * delete methods return the affected-row count MyBatis reports.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusYwQuickRechargePO;
import com.quatatec.customized.facade.models.po.CusYwQuickRechargePOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusYwQuickRechargePOMapper {
    long countByExample(CusYwQuickRechargePOExample example);

    int deleteByExample(CusYwQuickRechargePOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusYwQuickRechargePO record);

    int insertSelective(CusYwQuickRechargePO record);

    List<CusYwQuickRechargePO> selectByExample(CusYwQuickRechargePOExample example);

    CusYwQuickRechargePO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusYwQuickRechargePO record, @Param("example") CusYwQuickRechargePOExample example);

    int updateByExample(@Param("record") CusYwQuickRechargePO record, @Param("example") CusYwQuickRechargePOExample example);

    int updateByPrimaryKeySelective(CusYwQuickRechargePO record);

    int updateByPrimaryKey(CusYwQuickRechargePO record);
}
