/*
 * Declares the MyBatis mapper for CusUrRechargeCardRecordPO rows, offering primary-key and
 * Example-based reads and writes plus one aggregate query.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPOExample;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordReqVo;
import com.quatatec.customized.facade.models.vo.ur.StatisticsMbrRechargeCardRecordVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrRechargeCardRecordPOMapper {
    long countByExample(CusUrRechargeCardRecordPOExample example);

    int deleteByExample(CusUrRechargeCardRecordPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrRechargeCardRecordPO record);

    int insertSelective(CusUrRechargeCardRecordPO record);

    List<CusUrRechargeCardRecordPO> selectByExample(CusUrRechargeCardRecordPOExample example);

    CusUrRechargeCardRecordPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrRechargeCardRecordPO record, @Param("example") CusUrRechargeCardRecordPOExample example);

    int updateByExample(@Param("record") CusUrRechargeCardRecordPO record, @Param("example") CusUrRechargeCardRecordPOExample example);

    int updateByPrimaryKeySelective(CusUrRechargeCardRecordPO record);

    int updateByPrimaryKey(CusUrRechargeCardRecordPO record);

    /**
     * Returns a single StatisticsMbrRechargeCardRecordVo for the request object, so its statement
     * must yield at most one row. MyBatis throws if it yields more and returns null if it yields
     * none.
     */
    StatisticsMbrRechargeCardRecordVo statisticsUrMemberRecharge(StatisticsMbrRechargeCardRecordReqVo pdo);
}
