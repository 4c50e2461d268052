/*
 * Declares the MyBatis mapper for CusYwRechargeExplainPo rows, with count, select, update and
 * delete through CusYwRechargeExplainPoExample criteria and by primary key, plus plain and
 * selective inserts.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPo;
import com.quatatec.customized.facade.models.po.CusYwRechargeExplainPoExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusYwRechargeExplainPoMapper {
    long countByExample(CusYwRechargeExplainPoExample example);

    /**
     * Removes every row the example matches, so the criteria decide how many rows are deleted; the
     * result gives that number.
     */
    int deleteByExample(CusYwRechargeExplainPoExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusYwRechargeExplainPo record);

    int insertSelective(CusYwRechargeExplainPo record);

    List<CusYwRechargeExplainPo> selectByExample(CusYwRechargeExplainPoExample example);

    CusYwRechargeExplainPo selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusYwRechargeExplainPo record, @Param("example") CusYwRechargeExplainPoExample example);

    int updateByExample(@Param("record") CusYwRechargeExplainPo record, @Param("example") CusYwRechargeExplainPoExample example);

    int updateByPrimaryKeySelective(CusYwRechargeExplainPo record);

    int updateByPrimaryKey(CusYwRechargeExplainPo record);
}
