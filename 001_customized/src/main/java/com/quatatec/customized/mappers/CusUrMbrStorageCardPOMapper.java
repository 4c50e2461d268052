/*
 * Declares the MyBatis mapper for member storage-card rows: standard criteria-object and
 * primary-key access plus lookups, balance reads and balance changes keyed by card number or
 * member code, and a listing driven by a query request view.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.company.ur.members.models.storage.Model.StorageCardModel;
import com.quatatec.customized.company.ur.members.models.storage.vo.QueryStorageRequestVo;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardPO;
import com.quatatec.customized.facade.models.po.CusUrMbrStorageCardPOExample;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrStorageCardPOMapper {
    long countByExample(CusUrMbrStorageCardPOExample example);

    int deleteByExample(CusUrMbrStorageCardPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrStorageCardPO record);

    int insertSelective(CusUrMbrStorageCardPO record);

    List<CusUrMbrStorageCardPO> selectByExample(CusUrMbrStorageCardPOExample example);

    CusUrMbrStorageCardPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrMbrStorageCardPO record, @Param("example") CusUrMbrStorageCardPOExample example);

    int updateByExample(@Param("record") CusUrMbrStorageCardPO record, @Param("example") CusUrMbrStorageCardPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrStorageCardPO record);

    int updateByPrimaryKey(CusUrMbrStorageCardPO record);

    /**
     * Returns a primitive int, so MyBatis throws a BindingException if the statement yields no
     * row; the card object is reached in the statement as record.
     */
    int selectStorageCardByMemberCode(@Param("record") CusUrMbrStorageCardPO cusUrMbrStorageCardPO);

    int updateBalanceByStorageCardNo(@Param("record") CusUrMbrStorageCardPO cusUrMbrStorageCardPO);

    /**
     * BigDecimal keeps the balance exact; the boxed return is null when no card matches.
     */
    BigDecimal queryBalanceByStorageCardNum(@Param("record") CusUrMbrStorageCardPO cusUrMbrStorageCardPO);

    StorageCardModel queryStorageCardByMemberCode(@Param("memberCode") String memberCode);

    CusUrMbrStorageCardPO queryStorageCard(@Param("storageCardNum") String storageCardNum);

    List<CusUrMbrStorageCardPO> queryStorageCardList(@Param("queryStorageParams") QueryStorageRequestVo queryStorage);

    int deBalanceByMemberCode(@Param("balance") BigDecimal balance, @Param("memberCode") String memberCode);

    int addBalanceByMemberCode(@Param("balance") BigDecimal balance, @Param("memberCode") String memberCode);

    /**
     * The single unannotated String is bound as the statement's only parameter, whatever name the
     * statement uses for it.
     */
    String queryPwdByMemberCode(String memberCode);
}
