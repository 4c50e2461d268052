/*
 * Declares the MyBatis mapper for questionnaire template rows: criteria-object and primary-key
 * access with WithBLOBs variants, a view-object query with its count, template lookups by view
 * object and an answer update keyed by template code.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrQuestionnaireTemplateVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrQuestionnaireTemplatePOMapper {
    long countByExample(CusUrMbrQuestionnaireTemplatePOExample example);

    int deleteByExample(CusUrMbrQuestionnaireTemplatePOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrQuestionnaireTemplatePO record);

    int insertSelective(CusUrMbrQuestionnaireTemplatePO record);

    List<CusUrMbrQuestionnaireTemplatePO> selectByExampleWithBLOBs(CusUrMbrQuestionnaireTemplatePOExample example);

    List<CusUrMbrQuestionnaireTemplatePO> selectByExample(CusUrMbrQuestionnaireTemplatePOExample example);

    CusUrMbrQuestionnaireTemplatePO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrMbrQuestionnaireTemplatePO record, @Param("example") CusUrMbrQuestionnaireTemplatePOExample example);

    int updateByExampleWithBLOBs(@Param("record") CusUrMbrQuestionnaireTemplatePO record, @Param("example") CusUrMbrQuestionnaireTemplatePOExample example);

    int updateByExample(@Param("record") CusUrMbrQuestionnaireTemplatePO record, @Param("example") CusUrMbrQuestionnaireTemplatePOExample example);

    int updateByPrimaryKeySelective(CusUrMbrQuestionnaireTemplatePO record);

    int updateByPrimaryKeyWithBLOBs(CusUrMbrQuestionnaireTemplatePO record);

    int updateByPrimaryKey(CusUrMbrQuestionnaireTemplatePO record);

    List<CusUrMbrQuestionnaireTemplatePO> selectByVo(@Param("vo") CusUrMbrQuestionnaireTemplateVO vo);

    /**
     * Named as selectByVo plus _COUNT with the same vo parameter, the pattern PageHelper uses for
     * a custom count query, so its filters need to track selectByVo.
     */
    long selectByVo_COUNT(@Param("vo") CusUrMbrQuestionnaireTemplateVO vo);

    List<CusUrMbrQuestionnaireTemplatePO> getQuestionnaireTemplate(@Param("vo") CusUrMbrQuestionnaireTemplateVO vo);

    /**
     * Returns a single template or null when none matches; if the statement finds more than one
     * row MyBatis throws TooManyResultsException instead of picking one.
     */
    CusUrMbrQuestionnaireTemplatePO getQuestionnaireTemplateByCode(@Param("vo") CusUrMbrQuestionnaireTemplateVO vo);

    int updateAnswerByTemplateCode(CusUrMbrQuestionnaireTemplatePO answerTemplate);
}
