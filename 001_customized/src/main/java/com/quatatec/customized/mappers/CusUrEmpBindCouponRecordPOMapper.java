/*
 * Persists CusUrEmpBindCouponRecordPO records, addressed either by a Long primary key or by a
 * CusUrEmpBindCouponRecordPOExample that carries the criteria. Counts return long, and updates and
 * deletes return int row counts.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrEmpBindCouponRecordPO;
import com.quatatec.customized.facade.models.po.CusUrEmpBindCouponRecordPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrEmpBindCouponRecordPOMapper {
    long countByExample(CusUrEmpBindCouponRecordPOExample example);

    int deleteByExample(CusUrEmpBindCouponRecordPOExample example);

    int deleteByPrimaryKey(Long id);

    /**
     * Unlike the other writes here, insert declares a long return. MyBatis fills it with the
     * affected-row count, not with a generated key.
     */
    long insert(CusUrEmpBindCouponRecordPO record);

    int insertSelective(CusUrEmpBindCouponRecordPO record);

    List<CusUrEmpBindCouponRecordPO> selectByExample(CusUrEmpBindCouponRecordPOExample example);

    CusUrEmpBindCouponRecordPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrEmpBindCouponRecordPO record, @Param("example") CusUrEmpBindCouponRecordPOExample example);

    int updateByExample(@Param("record") CusUrEmpBindCouponRecordPO record, @Param("example") CusUrEmpBindCouponRecordPOExample example);

    int updateByPrimaryKeySelective(CusUrEmpBindCouponRecordPO record);

    int updateByPrimaryKey(CusUrEmpBindCouponRecordPO record);
}
