/*
 * MyBatis mapper interface for recharge-rule records keyed by a Long recId. It offers count,
 * delete, insert, select and update, each either by primary key or by a CusYwRechargeRulePOExample
 * criteria object.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusYwRechargeRulePO;
import com.quatatec.customized.facade.models.po.CusYwRechargeRulePOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusYwRechargeRulePOMapper {
    long countByExample(CusYwRechargeRulePOExample example);

    int deleteByExample(CusYwRechargeRulePOExample example);

    int deleteByPrimaryKey(Long recId);

    int insert(CusYwRechargeRulePO record);

    int insertSelective(CusYwRechargeRulePO record);

    List<CusYwRechargeRulePO> selectByExample(CusYwRechargeRulePOExample example);

    CusYwRechargeRulePO selectByPrimaryKey(Long recId);

    int updateByExampleSelective(@Param("record") CusYwRechargeRulePO record, @Param("example") CusYwRechargeRulePOExample example);

    int updateByExample(@Param("record") CusYwRechargeRulePO record, @Param("example") CusYwRechargeRulePOExample example);

    int updateByPrimaryKeySelective(CusYwRechargeRulePO record);

    int updateByPrimaryKey(CusYwRechargeRulePO record);
}
