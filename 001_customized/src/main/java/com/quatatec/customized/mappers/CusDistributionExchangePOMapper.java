/*
 * Inserts commission exchange records and lists those matching a member distribution query; the
 * export test finds selectByVo by reflection as (MemberDistributionVo, Long, Long), so keep that
 * signature.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusDistributionExchangePO;
import com.quatatec.customized.facade.models.vo.MemberDistributionVo;
import org.apache.ibatis.annotations.Param;

import java.util.List;

public interface CusDistributionExchangePOMapper {

    int insert(CusDistributionExchangePO record);

    /**
     * 佣金兑换记录；分页由调用方的 PageHelper 完成，begin/size 不参与查询
     */
    List<CusDistributionExchangePO> selectByVo(@Param("vo") MemberDistributionVo vo, @Param("begin") Long begin, @Param("size") Long size);
}
