/*
 * Declares the MyBatis mapper for questionnaire answer detail rows, with standard criteria-object
 * and primary-key access plus two counts keyed by template code, type and title.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderDetailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderDetailPOExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrQuestionnaireOrderDetailPOMapper {
    long countByExample(CusUrMbrQuestionnaireOrderDetailPOExample example);

    int deleteByExample(CusUrMbrQuestionnaireOrderDetailPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrQuestionnaireOrderDetailPO record);

    int insertSelective(CusUrMbrQuestionnaireOrderDetailPO record);

    List<CusUrMbrQuestionnaireOrderDetailPO> selectByExample(CusUrMbrQuestionnaireOrderDetailPOExample example);

    CusUrMbrQuestionnaireOrderDetailPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrMbrQuestionnaireOrderDetailPO record, @Param("example") CusUrMbrQuestionnaireOrderDetailPOExample example);

    int updateByExample(@Param("record") CusUrMbrQuestionnaireOrderDetailPO record, @Param("example") CusUrMbrQuestionnaireOrderDetailPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrQuestionnaireOrderDetailPO record);

    int updateByPrimaryKey(CusUrMbrQuestionnaireOrderDetailPO record);

    /**
     * tempType is a primitive int, so it can never be bound as null; the primitive long return
     * means MyBatis throws a BindingException if the statement produces no row.
     */
    long countComponentFillTimesByParams(@Param("templateCode") String templateCode,@Param("tempType") int tempType,@Param("tempTitle") String tempTitle);

    long countOptionCommitTimesByParams(@Param("templateCode")String templateCode,@Param("tempType") int tempType,@Param("tempTitle") String tempTitle,@Param("tempName") String tempName);
}
