/*
 * Declares the MyBatis mapper for recharge card configuration rows in
 * t_cus_ur_recharge_card_config. Two row types are used. CusUrRechargeCardConfigPOWithBLOBs serves
 * inserts, key reads and the WithBLOBs and selective updates. The base CusUrRechargeCardConfigPO
 * serves selectByExample, updateByExample and updateByPrimaryKey. The declared type therefore
 * decides which fields a call can carry.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOExample;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardConfigPOWithBLOBs;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface CusUrRechargeCardConfigPOMapper {
    long countByExample(CusUrRechargeCardConfigPOExample example);

    int deleteByExample(CusUrRechargeCardConfigPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrRechargeCardConfigPOWithBLOBs record);

    int insertSelective(CusUrRechargeCardConfigPOWithBLOBs record);

    List<CusUrRechargeCardConfigPOWithBLOBs> selectByExampleWithBLOBs(CusUrRechargeCardConfigPOExample example);

    /**
     * Returns only the base type; callers that need the subtype's extra fields use
     * selectByExampleWithBLOBs.
     */
    List<CusUrRechargeCardConfigPO> selectByExample(CusUrRechargeCardConfigPOExample example);

    CusUrRechargeCardConfigPOWithBLOBs selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrRechargeCardConfigPOWithBLOBs record, @Param("example") CusUrRechargeCardConfigPOExample example);

    int updateByExampleWithBLOBs(@Param("record") CusUrRechargeCardConfigPOWithBLOBs record, @Param("example") CusUrRechargeCardConfigPOExample example);

    int updateByExample(@Param("record") CusUrRechargeCardConfigPO record, @Param("example") CusUrRechargeCardConfigPOExample example);

    int updateByPrimaryKeySelective(CusUrRechargeCardConfigPOWithBLOBs record);

    int updateByPrimaryKeyWithBLOBs(CusUrRechargeCardConfigPOWithBLOBs record);

    int updateByPrimaryKey(CusUrRechargeCardConfigPO record);

    int updateSelectiveNoLimit(CusUrRechargeCardConfigPOWithBLOBs record);

    int updateGiveAmount(CusUrRechargeCardConfigPO pdo);

    @Select("select store_limit_list  from t_cus_ur_recharge_card_config where sys_company_id = #{sysCompanyId} AND  sys_brand_id = #{sysBrandId} AND valid =1")
    String selectStoreLimitList(@Param("sysCompanyId") Long sysCompanyId, @Param("sysBrandId") Long brandId);
}
