package com.quatatec.customized.company.ur.members.service;

import com.quatatec.customized.facade.models.po.CusUrMbrEvaluationConfigPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePO;
import com.quatatec.customized.facade.models.vo.CusUrMbrEvalConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrQuestionnaireTemplateVO;
import com.quatatec.customized.facade.models.vo.EvaluationSaveTempRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireAnalysisRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireAnalysisVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.SurveyQuestionnaireVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import java.util.List;

/**
 * <p>
 * 问卷评分 服务类
 * </p>
 */
public interface EvaluationQuestionnaireService {

    /**
     * 保存评分配置
     * @param cusUrMbrEvalConfigVO
     * @return
     */
    ResponseData<CusUrMbrEvaluationConfigPO> addAndUpdateEvalConfig(CusUrMbrEvalConfigVO cusUrMbrEvalConfigVO);

    /**
     * 获取评分配置列表
     * @param cusUrMbrEvalConfigVO
     * @return
     */
    ResponseData<PageInfo<CusUrMbrEvaluationConfigPO>> getEvalConfig(CusUrMbrEvalConfigVO cusUrMbrEvalConfigVO);

    /**
     * 查询模板
     * @param cusUrMbrQuestionnaireTemplateVO
     * @return
     */
    ResponseData<List<CusUrMbrQuestionnaireTemplatePO>> getQuestionnaireTemplate(CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO);

    /**
     * 通过问卷编号获取问卷模板
     * @param cusUrMbrQuestionnaireTemplateVO
     * @return
     */
    ResponseData<CusUrMbrQuestionnaireTemplatePO> getQuestionnaireTemplateByCode(CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO);

    /**
     * 获取问卷模板列表
     * @param cusUrMbrQuestionnaireTemplateVO
     * @return
     */
    ResponseData<PageInfo<CusUrMbrQuestionnaireTemplatePO>> getQuestionnaireTemplateList(CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO);

    /**
     * 保存问卷模板
     * @param evaluationSaveTempRequestVO
     * @return
     */
    ResponseData<String> saveTemplate(EvaluationSaveTempRequestVO evaluationSaveTempRequestVO, SysAccountPO sysAccountPO);

    /**
     * 编辑问卷模板
     * @param evaluationSaveTempRequestVO
     * @return
     */
    int editTemplate(EvaluationSaveTempRequestVO evaluationSaveTempRequestVO, SysAccountPO sysAccountPO);

    /**
     * 删除问卷模板PO
     * @param po
     * @return
     */
    int deleteTemplate(CusUrMbrQuestionnaireTemplatePO po,SysAccountPO sysAccountPO);


    /**
     * 发布问卷模板
     * @param po
     * @param sysAccountPO
     * @return
     */
    int releaseTemplate(CusUrMbrQuestionnaireTemplatePO po, SysAccountPO sysAccountPO);

    /**
     * 根据任务ID查询问卷订单
     * @param cusUrMbrQuestionnaireTemplateVO
     * @return
     */
    ResponseData<CusUrMbrQuestionnaireOrderPO> queryAnswerOrderByTaskId(CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO);

    /**
     * H5新增文本问卷模板信息
     * @param surveyQuestionnaireVO
     * @return
     */
    ResponseData<String> addQuestionnaireTemplate(SurveyQuestionnaireVO surveyQuestionnaireVO,SysAccountPO sysAccountPO);

    /**
     * H5 获取文本问卷模板详情信息
     * @param cusUrMbrQuestionnaireTemplateVO
     * @return
     */
    ResponseData<CusUrMbrQuestionnaireTemplatePO> getQuestionnaireTemplateDetail(CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO,SysAccountPO sysAccountPO);

    /**
     * H5文本问卷模板信息编辑
     * @param surveyQuestionnaireVO
     * @return
     */
    ResponseData<String> editQuestionnaireTemplate(SurveyQuestionnaireVO surveyQuestionnaireVO,SysAccountPO sysAccountPO);

    /***
     * 启用问卷模板
     * @param cusUrMbrQuestionnaireTemplateVO
     * @param sysAccountPO
     * @return
     */
    ResponseData<Boolean> enableQuestionnaireTemplate(CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO,SysAccountPO sysAccountPO);

    /***
     * 禁用问卷模板
     * @param cusUrMbrQuestionnaireTemplateVO
     * @param sysAccountPO
     * @return
     */
    ResponseData<Boolean> disableQuestionnaireTemplate(CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO,SysAccountPO sysAccountPO);

    /**
     * 获取问卷回答率、答题率、满意度
     * @param questionnaireAnalysisRequestVO
     * @return
     */
    ResponseData<List<QuestionnaireAnalysisVO>> getQuestionnaireTempAnalysis(QuestionnaireAnalysisRequestVO questionnaireAnalysisRequestVO, SysAccountPO sysAccountPO);

    /**
     * 获取回答明细列表
     * @param questionnaireAnalysisRequestVO
     * @return
     */
    ResponseData<PageInfo<CusUrMbrQuestionnaireOrderPO>> getQuestionnaireTempAnswerList(QuestionnaireAnalysisRequestVO questionnaireAnalysisRequestVO, SysAccountPO sysAccountPO);

    /**
     * 回答明细数据导出
     * @param questionnaireAnalysisRequestVO
     * @return
     */
    ResponseData<Boolean> memberAnswerDetailDataExport(QuestionnaireAnalysisRequestVO questionnaireAnalysisRequestVO, SysAccountPO sysAccountPO);

    /**
     * 校验问卷模板状态是否有效
     * @param questionnaireTempRequestVO
     * @return
     */
    ResponseData<Integer> checkQuestionnaireTempValid(QuestionnaireTempRequestVO questionnaireTempRequestVO);
}
