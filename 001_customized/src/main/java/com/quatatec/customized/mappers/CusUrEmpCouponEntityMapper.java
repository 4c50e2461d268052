/*
 * Persists CusUrEmpCouponEntity records, addressed either by a Long primary key or by a
 * CusUrEmpCouponEntityExample that carries the criteria. Counts return long, and writes return the
 * MyBatis affected-row count as int.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrEmpCouponEntity;
import com.quatatec.customized.facade.models.po.CusUrEmpCouponEntityExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrEmpCouponEntityMapper {
    long countByExample(CusUrEmpCouponEntityExample example);

    int deleteByExample(CusUrEmpCouponEntityExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrEmpCouponEntity record);

    int insertSelective(CusUrEmpCouponEntity record);

    List<CusUrEmpCouponEntity> selectByExample(CusUrEmpCouponEntityExample example);

    CusUrEmpCouponEntity selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrEmpCouponEntity record, @Param("example") CusUrEmpCouponEntityExample example);

    int updateByExample(@Param("record") CusUrEmpCouponEntity record, @Param("example") CusUrEmpCouponEntityExample example);

    int updateByPrimaryKeySelective(CusUrEmpCouponEntity record);

    int updateByPrimaryKey(CusUrEmpCouponEntity record);
}
