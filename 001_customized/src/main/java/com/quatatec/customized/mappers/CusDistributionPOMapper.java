/*
 * Keeps one distribution row per member: creation, lookup by criteria or by a batch of member
 * codes, and updates addressed by member code for status, binding, balance, accumulated commission
 * and the commission contributed by lower members.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusDistributionPO;
import com.quatatec.customized.facade.models.po.CusDistributionPOExample;
import org.apache.ibatis.annotations.Param;

import java.util.List;

public interface CusDistributionPOMapper {

    int insertSelective(CusDistributionPO record);

    List<CusDistributionPO> selectByExample(CusDistributionPOExample example);

    /**
     * The list is bound under the parameter name memberCodes, which the mapped statement has to
     * use to iterate over the codes.
     */
    List<CusDistributionPO> selectDisStatusByMemberCodes(@Param("memberCodes") List<String> memberCodes);

    int updateDisStatusByMemberCode(CusDistributionPO record);

    /** 解绑：清空上级并停用 */
    int updateDisBindStatusByMemberCode(@Param("po") CusDistributionPO record, @Param("memberCodes") List<String> memberCodes);

    /** 余额增减（commissionBalance 为负时扣减，余额不足不更新） */
    int updateBalanceByMemberCode(CusDistributionPO record);

    /** 累计佣金与余额增加 commission 值 */
    int updateByMemberCode(CusDistributionPO record);

    /** 下级贡献佣金增加 */
    int updateByCMemberCode(CusDistributionPO record);
}
