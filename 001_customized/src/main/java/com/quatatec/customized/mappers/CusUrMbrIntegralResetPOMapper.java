/*
 * Declares the MyBatis mapper for integral-reset rows: standard criteria-object and primary-key
 * access, a view-object query with its count, a lookup of ids by company, brand and level, narrow
 * updates of a number field and a perform state, and reads by perform state and by parent id.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPO;
import com.quatatec.customized.facade.models.po.CusUrMbrIntegralResetPOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrIntegralResetVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrIntegralResetPOMapper {
    long countByExample(CusUrMbrIntegralResetPOExample example);

    int deleteByExample(CusUrMbrIntegralResetPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrIntegralResetPO record);

    int insertSelective(CusUrMbrIntegralResetPO record);

    List<CusUrMbrIntegralResetPO> selectByExample(CusUrMbrIntegralResetPOExample example);

    CusUrMbrIntegralResetPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrMbrIntegralResetPO record, @Param("example") CusUrMbrIntegralResetPOExample example);

    int updateByExample(@Param("record") CusUrMbrIntegralResetPO record, @Param("example") CusUrMbrIntegralResetPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrIntegralResetPO record);

    int updateByPrimaryKey(CusUrMbrIntegralResetPO record);

    List<CusUrMbrIntegralResetPO> selectByVo(@Param("vo") CusUrMbrIntegralResetVO vo);

    /**
     * Mirrors selectByVo with a _COUNT suffix and the same vo parameter, matching the name
     * PageHelper looks up for a custom count query.
     */
    long selectByVo_COUNT(@Param("vo") CusUrMbrIntegralResetVO vo);

    List<Long> selectByLevel(@Param("sysCompanyId") Long sysCompanyId, @Param("sysBrandId") Long sysBrandId, @Param("level") String level);

    int updateNumberByPrimaryKey(CusUrMbrIntegralResetPO record);

    int updatePerformStateByPrimaryKey(@Param("integralResetId") Long integralResetId);

    /**
     * Takes no argument, so which rows come back is fixed entirely inside the mapped statement.
     */
    List<CusUrMbrIntegralResetPO> selectByPerformState();

    List<CusUrMbrIntegralResetPO> getMbrIntegralResetListByParentId(Long id);
}
