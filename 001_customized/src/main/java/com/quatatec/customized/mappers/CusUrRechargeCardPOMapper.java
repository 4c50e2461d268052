/*
 * Declares the MyBatis mapper for recharge cards in t_cus_ur_recharge_card, combining key and
 * Example access with lookups by brand, card number and member code. Balance changes run as single
 * relative UPDATE statements that subtract from or add to recharge_balance_total and
 * give_balance_total inside the database. No read of the current balance is needed first, and
 * concurrent changes to one card do not overwrite each other with stale values. All three
 * annotated statements touch only rows with valid=1.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPOExample;
import com.quatatec.customized.facade.models.vo.AddDebitCardRechargeVo;
import com.quatatec.customized.facade.models.vo.CusUrRechargeCardVO;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface CusUrRechargeCardPOMapper {
    long countByExample(CusUrRechargeCardPOExample example);

    int deleteByExample(CusUrRechargeCardPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrRechargeCardPO record);

    int insertSelective(CusUrRechargeCardPO record);

    List<CusUrRechargeCardPO> selectByExample(CusUrRechargeCardPOExample example);

    CusUrRechargeCardPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrRechargeCardPO record, @Param("example") CusUrRechargeCardPOExample example);

    int updateByExample(@Param("record") CusUrRechargeCardPO record, @Param("example") CusUrRechargeCardPOExample example);

    int updateByPrimaryKeySelective(CusUrRechargeCardPO record);

    int updateByPrimaryKey(CusUrRechargeCardPO record);

    List<CusUrRechargeCardPO> selectByCardNoAndMemberList(CusUrRechargeCardVO urRechargeCard);

    long selectByCardNoAndMemberListCount(CusUrRechargeCardVO urRechargeCard);

    int updateStatusByCardNo(CusUrRechargeCardPO urRechargeCard);

    long selectByCardStyleCode(@Param("sysCompanyId") Long sysCompanyId, @Param("sysBrandId") Long sysBrandId, @Param("cardStyleCode") String cardStyleCode);

    /**
     * Selects only the listed columns, so every other field of the returned PO stays unset. The
     * call returns null when no valid card matches, and MyBatis throws if several do.
     */
    @Select("select card_no ,member_code ,recharge_balance_total, give_balance_total  ," +
            "card_status,on_day_recharge_amount,card_freeze,card_expired,card_refund_status , sys_brand_id" +
            " from t_cus_ur_recharge_card where sys_brand_id=#{brandId} AND card_no=#{rechargeCardNo} AND valid=1")
    CusUrRechargeCardPO selectRechargeCardByCode(@Param("brandId") Long brandId, @Param("rechargeCardNo") String rechargeCardNo);

    /**
     * Reduces both balances in place: with recharge_balance_total 100, give_balance_total 20,
     * balance 30 and giveBalance 5, the row ends at 70 and 15. Both amounts must be non-null,
     * since SQL arithmetic with NULL sets the column to NULL, so pass zero to leave one unchanged.
     * The int is the number of rows changed, 0 when no valid card matches.
     */
    @Update("update t_cus_ur_recharge_card set recharge_balance_total=recharge_balance_total-#{balance},give_balance_total=give_balance_total-#{giveBalance},modified_user_name=#{userCode},modified_date=now() where  sys_brand_id=#{brandId} AND card_no=#{rechargeCardNo} AND valid=1")
    int updateBlanceByCardNo(@Param("brandId") Long brandId, @Param("rechargeCardNo") String rechargeCardNo,
                             @Param("userCode") String userCode, @Param("balance") BigDecimal balance, @Param("giveBalance") BigDecimal giveBalance);

    int updateFreezeByCardNo(CusUrRechargeCardVO pdo);

    CusUrRechargeCardPO selectByCode(@Param("brandId") Long brandId, @Param("rechargeCardNo") String rechargeCardNo, @Param("memberCode") String memberCode);

    int updateCardStyleCode(@Param("brandId") Long brandId, @Param("rechargeCardNo") String rechargeCardNo,
                            @Param("cardStyleCode") String cardStyleCode, @Param("memberCode") String memberCode);

    /**
     * Works like updateBlanceByCardNo but adds instead: 70 and 15 with balance 30 and giveBalance
     * 5 become 100 and 20. The same non-null rule and row-count result apply.
     */
    @Update("update t_cus_ur_recharge_card set recharge_balance_total=recharge_balance_total+#{balance},give_balance_total=give_balance_total+#{giveBalance},modified_user_name=#{userCode},modified_date=now() where sys_brand_id=#{brandId} AND card_no=#{rechargeCardNo} AND valid=1")
    int updateBlanceByCardNoAdd(@Param("brandId") Long brandId, @Param("rechargeCardNo") String rechargeCardNo,
                                @Param("userCode") String userCode, @Param("balance") BigDecimal balance, @Param("giveBalance") BigDecimal giveBalance);

    int addDebitCardRechargeRecordByExample(@Param("record") AddDebitCardRechargeVo pdo, @Param("example") CusUrRechargeCardPOExample example);
}
