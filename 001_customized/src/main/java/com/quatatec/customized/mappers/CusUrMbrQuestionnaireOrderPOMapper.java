/*
 * Declares the MyBatis mapper for questionnaire answer orders: criteria-object and primary-key
 * access with WithBLOBs variants, answer listings and summaries driven by an evaluation request
 * view, a lookup by template view, a commit-time count and a template answer listing. Summary
 * queries return detail rows or dedicated view types rather than order rows, so each method's
 * result type decides how its statement's columns are mapped.
 */
package com.quatatec.customized.mappers;

import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderDetailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrQuestionnaireTemplateVO;
import com.quatatec.customized.facade.models.vo.EvaluationOrderListRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationSquareChoolVO;
import com.quatatec.customized.facade.models.vo.EvaluationSumChoolCoreVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireAnalysisRequestVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CusUrMbrQuestionnaireOrderPOMapper {
    long countByExample(CusUrMbrQuestionnaireOrderPOExample example);

    int deleteByExample(CusUrMbrQuestionnaireOrderPOExample example);

    int deleteByPrimaryKey(Long id);

    int insert(CusUrMbrQuestionnaireOrderPO record);

    int insertSelective(CusUrMbrQuestionnaireOrderPO record);

    /**
     * The WithBLOBs names follow the MyBatis Generator pattern for statements that also carry
     * large-object columns, which the plain selectByExample and updates leave out.
     */
    List<CusUrMbrQuestionnaireOrderPO> selectByExampleWithBLOBs(CusUrMbrQuestionnaireOrderPOExample example);

    List<CusUrMbrQuestionnaireOrderPO> selectByExample(CusUrMbrQuestionnaireOrderPOExample example);

    CusUrMbrQuestionnaireOrderPO selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") CusUrMbrQuestionnaireOrderPO record, @Param("example") CusUrMbrQuestionnaireOrderPOExample example);

    int updateByExampleWithBLOBs(@Param("record") CusUrMbrQuestionnaireOrderPO record, @Param("example") CusUrMbrQuestionnaireOrderPOExample example);

    int updateByExample(@Param("record") CusUrMbrQuestionnaireOrderPO record, @Param("example") CusUrMbrQuestionnaireOrderPOExample example);

    int updateByPrimaryKeySelective(CusUrMbrQuestionnaireOrderPO record);

    int updateByPrimaryKeyWithBLOBs(CusUrMbrQuestionnaireOrderPO record);

    int updateByPrimaryKey(CusUrMbrQuestionnaireOrderPO record);

    /**
     * The second and third arguments reach the statement as a and b, not as values and limit, so
     * the statement must use those names.
     */
    List<CusUrMbrQuestionnaireOrderPO> getAnswerOrderList(@Param("record") EvaluationOrderListRequestVO vo, @Param("a") Long values, @Param("b") Long limit);

    List<CusUrMbrQuestionnaireOrderDetailPO> getAnswerSum(@Param("record") EvaluationOrderListRequestVO vo);

    List<EvaluationSumChoolCoreVO> getAnswerSumCore(@Param("record") EvaluationOrderListRequestVO vo);

    List<CusUrMbrQuestionnaireOrderDetailPO> getAnswerSumBySquare(@Param("record") EvaluationOrderListRequestVO vo);

    List<EvaluationSquareChoolVO> getAnswerBySquare(@Param("record") EvaluationOrderListRequestVO vo);

    /**
     * Returns null if no order matches, and MyBatis throws TooManyResultsException when the
     * statement yields more than one row.
     */
    CusUrMbrQuestionnaireOrderPO queryAnswerOrderByTaskId(@Param("record") CusUrMbrQuestionnaireTemplateVO vo);

    long countCommitTimes(@Param("sysCompanyId") Long sysCompanyId, @Param("sysBrandId") Long sysBrandId, @Param("templateCode") String templateCode);

    /**
     * Like getAnswerOrderList, binds two Long values as a and b, while the request view is reached
     * as requestVO rather than record.
     */
    List<CusUrMbrQuestionnaireOrderPO> getQuestionnaireTempAnswerList(@Param("requestVO") QuestionnaireAnalysisRequestVO requestVO, @Param("a") Long a, @Param("b") Long b);
}
