/*
 * Service contract for questionnaire orders. It covers saving unfinished orders, either on their
 * own or tied to a task, and reading one order or a paged list. It also covers the score-summary
 * export and brand score totals, submitting questionnaires from H5, from mini-program profile
 * editing or from a linked task, and querying a questionnaire template. Only getAnswerOrderList
 * takes the SysAccountPO, and only the export takes the HttpServletRequest. Each method answers
 * with ResponseData.
 */
package com.quatatec.customized.company.ur.members.service;

import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPO;
import com.quatatec.customized.facade.models.vo.EvaluationOrderListRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationOrderRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationSaveTempRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationSumVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempVO;
import com.quatatec.customized.facade.models.vo.questionnaire.SaveQuestionnaireRequestVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

/**
 * <p>
 * 问卷订单 服务类
 * </p>
 */
public interface EvaluationOrderService {

    /**
     * 保存未完成的问卷订单
     * @param evaluationSaveTempRequestVO
     * @return
     */
    ResponseData<String> save(EvaluationSaveTempRequestVO evaluationSaveTempRequestVO);

    /**
     * 保存待办关联的问卷订单
     * @param evaluationSaveTempRequestVO
     * @return
     */
    ResponseData saveByTask(EvaluationSaveTempRequestVO evaluationSaveTempRequestVO);

    /**
     * 查询问卷订单详情
     * @param evaluationOrderRequestVO
     * @return
     */
    ResponseData<CusUrMbrQuestionnaireOrderPO> getAnswerOrderDetail(EvaluationOrderRequestVO evaluationOrderRequestVO);

    /**
     * 获取订单列表
     * @param evaluationOrderListRequestVO
     * @param sysAccountPO
     * @return
     */
    ResponseData<PageInfo<CusUrMbrQuestionnaireOrderPO>> getAnswerOrderList(EvaluationOrderListRequestVO evaluationOrderListRequestVO, SysAccountPO sysAccountPO);

    /**
     * 导出评分汇总
     * @param evaluationOrderListRequestVO
     * @param request
     * @return
     */
    ResponseData<PageInfo<CusUrMbrQuestionnaireOrderPO>> getAnswerOrderListExport(EvaluationOrderListRequestVO evaluationOrderListRequestVO, HttpServletRequest request);

    /**
     * 获取品牌评分汇总
     * @param evaluationOrderListRequestVO
     * @return
     */
    ResponseData<EvaluationSumVO> getAnswerSum(@Valid EvaluationOrderListRequestVO evaluationOrderListRequestVO);

    /***
     * H5 提交调查问卷
     * @param saveQuestionnaireRequestVO
     */
    ResponseData<String> saveCommonQuestionnaire(SaveQuestionnaireRequestVO saveQuestionnaireRequestVO);

    /***
     * mini建档 编辑 提交调查问卷
     * @param saveQuestionnaireRequestVO
     */
    ResponseData<String> saveOrderQuestionnaire(SaveQuestionnaireRequestVO saveQuestionnaireRequestVO);

    /***
     * mini 调查问卷任务关联 提交调查问卷
     * @param saveQuestionnaireRequestVO
     */
    ResponseData<String> saveTaskQuestionnaire(SaveQuestionnaireRequestVO saveQuestionnaireRequestVO);

    /**
     * Has no documentation of its own. It takes a QuestionnaireTempRequestVO, the same request
     * type that EvaluationQuestionnaireService uses for its template validity check, and returns a
     * QuestionnaireTempVO wrapped in ResponseData.
     */
    ResponseData<QuestionnaireTempVO> queryQuestionnaireTemp(QuestionnaireTempRequestVO questionnaireTempRequestVO);
}
