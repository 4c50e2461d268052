/*
 * Declares the MyBatis mapper for CusUrRechargeCardStylePO rows, with the usual key and Example
 * methods, a separate validity update, and a lookup of a URL string by style code within a brand.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardStylePOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrRechargeCardStylePOMapper {
    long countByExample(CusUrRechargeCardStylePOExample example);

    int deleteByExample(CusUrRechargeCardStylePOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrRechargeCardStylePO record);

    int insertSelective(CusUrRechargeCardStylePO record);

    List<CusUrRechargeCardStylePO> selectByExample(CusUrRechargeCardStylePOExample example);

    CusUrRechargeCardStylePO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrRechargeCardStylePO record, @Param("example") CusUrRechargeCardStylePOExample example);

    int updateByExample(@Param("record") CusUrRechargeCardStylePO record, @Param("example") CusUrRechargeCardStylePOExample example);

    int updateByPrimaryKeySelective(CusUrRechargeCardStylePO record);

    int updateByPrimaryKey(CusUrRechargeCardStylePO record);

    int updateByPrimaryKeyValid(CusUrRechargeCardStylePO po);

    /**
     * Returns one String, or null when no row matches; MyBatis throws when several rows match the
     * style code and brand.
     */
    String queryUrlByStyleCode(@Param("styleCode") String styleCode, @Param("sysBrandId") Long sysBrandId);
}
