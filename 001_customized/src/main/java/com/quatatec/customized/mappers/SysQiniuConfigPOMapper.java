/*
 * MyBatis mapper interface for configuration records keyed by a Long qiniuConfigId. It offers
 * count, delete, insert, select and update, each either by key or by a SysQiniuConfigPOExample
 * criteria object.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.SysQiniuConfigPO;
import com.quatatec.customized.facade.models.po.SysQiniuConfigPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SysQiniuConfigPOMapper {
    long countByExample(SysQiniuConfigPOExample example);

    int deleteByExample(SysQiniuConfigPOExample example);

    int deleteByPrimaryKey(Long qiniuConfigId);

    int insert(SysQiniuConfigPO record);

    int insertSelective(SysQiniuConfigPO record);

    List<SysQiniuConfigPO> selectByExample(SysQiniuConfigPOExample example);

    SysQiniuConfigPO selectByPrimaryKey(Long qiniuConfigId);

    int updateByExampleSelective(@Param("record") SysQiniuConfigPO record, @Param("example") SysQiniuConfigPOExample example);

    int updateByExample(@Param("record") SysQiniuConfigPO record, @Param("example") SysQiniuConfigPOExample example);

    int updateByPrimaryKeySelective(SysQiniuConfigPO record);

    int updateByPrimaryKey(SysQiniuConfigPO record);
}
