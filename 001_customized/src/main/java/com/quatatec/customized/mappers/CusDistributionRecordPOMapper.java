/*
 * Reads and updates commission flow records: a member distribution query selects commission
 * records, either as one list or through the export variant, and separately those still awaiting
 * settlement; single records are updated by primary key.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusDistributionRecordPO;
import com.quatatec.customized.facade.models.vo.MemberDistributionVo;
import org.apache.ibatis.annotations.Param;

import java.util.List;

public interface CusDistributionRecordPOMapper {

    int updateByPrimaryKeySelective(CusDistributionRecordPO record);

    List<CusDistributionRecordPO> queryCommissionRecord(MemberDistributionVo vo);

    /** 同 queryCommissionRecord；分页由 PageHelper 完成，begin/size 不参与查询 */
    List<CusDistributionRecordPO> queryCommissionRecordTask(@Param("vo") MemberDistributionVo vo, @Param("begin") Long begin, @Param("size") Long size);

    /** 待结算流水 */
    List<CusDistributionRecordPO> queryRecordDeal(MemberDistributionVo vo);
}
