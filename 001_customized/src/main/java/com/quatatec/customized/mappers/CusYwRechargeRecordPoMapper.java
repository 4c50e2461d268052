/*
 * Declares the MyBatis mapper for CusYwRechargeRecordPo rows: the standard key and Example methods
 * plus a single-row query driven by a YwRechargeRecordVo.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusYwRechargeRecordPo;
import com.quatatec.customized.facade.models.po.CusYwRechargeRecordPoExample;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeRecordVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusYwRechargeRecordPoMapper {
    long countByExample(CusYwRechargeRecordPoExample example);

    int deleteByExample(CusYwRechargeRecordPoExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusYwRechargeRecordPo record);

    int insertSelective(CusYwRechargeRecordPo record);

    List<CusYwRechargeRecordPo> selectByExample(CusYwRechargeRecordPoExample example);

    CusYwRechargeRecordPo selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusYwRechargeRecordPo record, @Param("example") CusYwRechargeRecordPoExample example);

    int updateByExample(@Param("record") CusYwRechargeRecordPo record, @Param("example") CusYwRechargeRecordPoExample example);

    int updateByPrimaryKeySelective(CusYwRechargeRecordPo record);

    int updateByPrimaryKey(CusYwRechargeRecordPo record);

    /**
     * Returns one CusYwRechargeRecordPo, or null when nothing matches. As a single-result method
     * it makes MyBatis throw if the bound statement returns more than one row, so the statement
     * has to narrow the result to one record.
     */
    CusYwRechargeRecordPo queryHistoryMaxRechargeLevelRule(YwRechargeRecordVo pdo);
}
