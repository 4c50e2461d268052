/*
 * Persists CusUrMbrEvaluationConfigPO records, addressed either by a Long primary key or by a
 * CusUrMbrEvaluationConfigPOExample that carries the criteria. Two added queries list configs
 * using the fields of a CusUrMbrEvalConfigVO and count rows for a sysBrandId and templateCode
 * pair. Writes return row counts as int, and counts return long.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrEvaluationConfigPO;
import com.quatatec.customized.facade.models.po.CusUrMbrEvaluationConfigPOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrEvalConfigVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrEvaluationConfigPOMapper {
    long countByExample(CusUrMbrEvaluationConfigPOExample example);

    int deleteByExample(CusUrMbrEvaluationConfigPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrEvaluationConfigPO record);

    int insertSelective(CusUrMbrEvaluationConfigPO record);

    List<CusUrMbrEvaluationConfigPO> selectByExample(CusUrMbrEvaluationConfigPOExample example);

    CusUrMbrEvaluationConfigPO selectByPrimaryKey(Long id);

    /**
     * The statement reads the new values as record and the filter as example.
     */
    int updateByExampleSelective(@Param("record") CusUrMbrEvaluationConfigPO record, @Param("example") CusUrMbrEvaluationConfigPOExample example);

    int updateByExample(@Param("record") CusUrMbrEvaluationConfigPO record, @Param("example") CusUrMbrEvaluationConfigPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrEvaluationConfigPO record);

    int updateByPrimaryKey(CusUrMbrEvaluationConfigPO record);

    List<CusUrMbrEvaluationConfigPO> selectByBrandIdAndCompanyId(CusUrMbrEvalConfigVO cusUrMbrEvalConfigVO);

    long countReferenceConfigNumByCode(@Param("sysBrandId") Long sysBrandId, @Param("templateCode") String templateCode);
}
