/*
 * Exposes the member evaluation-questionnaire operations as POST endpoints under one base path.
 * Each handler takes a JSON request body and passes it straight to one of two injected services,
 * then returns that service's ResponseData unchanged. Handlers marked @Valid run bean validation
 * on the body before the method runs, so a body that fails validation never reaches a service.
 * Handlers in the upper group log the serialized request on entry, and the customer-opinion group
 * below the marker does not log. The controller keeps no state beyond the two service references,
 * so it needs no particular order of calls.
 */
package com.quatatec.customized.company.ur.members.controller.rpc;

import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.company.ur.members.service.EvaluationOrderService;
import com.quatatec.customized.company.ur.members.service.EvaluationQuestionnaireService;
import com.quatatec.customized.facade.models.po.CusUrMbrEvaluationConfigPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePO;
import com.quatatec.customized.facade.models.vo.CusUrMbrEvalConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrQuestionnaireTemplateVO;
import com.quatatec.customized.facade.models.vo.EvaluationOrderRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationSaveTempRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempVO;
import com.quatatec.customized.facade.models.vo.questionnaire.SaveQuestionnaireRequestVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "调查问卷")
@RequestMapping("/ur/mbr/evaluationQuestionnaireRpc")
@RestController
public class EvaluationQuestionnaireRpcController {
    /**
     * Used only by the handlers in the upper group, each of which writes its incoming request as
     * JSON at info level.
     */
    private static final Logger log = LoggerFactory.getLogger(EvaluationQuestionnaireRpcController.class);

    /**
     * Serves the answer-order detail read and every save endpoint, including the three
     * customer-opinion saves and the questionnaire lookup in the lower group.
     */
    @Autowired
    private EvaluationOrderService evaluationOrderService;

    /**
     * Serves the configuration query, the template query, the lookup by task, and the check of
     * whether a questionnaire must be filled.
     */
    @Autowired
    private EvaluationQuestionnaireService evaluationQuestionnaireService;


    /**
     * 查询调查问卷配置
     */
    @PostMapping("/queryEvalConfig")
    ResponseData<PageInfo<CusUrMbrEvaluationConfigPO>> queryEvalConfig(@RequestBody @Valid CusUrMbrEvalConfigVO vo){
        // The bean is serialized to JSON for the log after validation has passed, so only accepted
        // requests appear here.
        log.info("enter queryEvalConfig param:{}", JacksonUtil.bean2Json(vo));
        // The paged result is built by the service, so page size and numbering follow whatever the
        // service reads from the VO.
        return evaluationQuestionnaireService.getEvalConfig(vo);
    }

    /**
     * 查询调查问卷模板信息
     */
    @PostMapping("/queryQuestionTemplate")
    ResponseData<CusUrMbrQuestionnaireTemplatePO> queryQuestionTemplate(@RequestBody @Valid CusUrMbrQuestionnaireTemplateVO vo){
        log.info("enter queryQuestionTemplate param:{}", JacksonUtil.bean2Json(vo));
        return evaluationQuestionnaireService.getQuestionnaireTemplateByCode(vo);
    }

    /**
     * 查询答题单详情
     */
    @PostMapping("/queryAnswerOrderDetail")
    ResponseData<CusUrMbrQuestionnaireOrderPO> queryAnswerOrderDetail(@RequestBody @Valid EvaluationOrderRequestVO vo){
        log.info("enter queryAnswerOrderDetail param:{}", JacksonUtil.bean2Json(vo));
        // The detail lookup goes to the order service, while the lookup by task below goes to the
        // questionnaire service, even though both return a CusUrMbrQuestionnaireOrderPO.
        return  evaluationOrderService.getAnswerOrderDetail(vo);
    }

    /**
     * 保存答题单
     */
    @PostMapping("/saveQuestionnaireOrder")
    ResponseData<String> saveQuestionnaireOrder(@RequestBody @Valid EvaluationSaveTempRequestVO vo){
        log.info("enter saveQuestionnaireOrder param:{}", JacksonUtil.bean2Json(vo));
        // The service returns ResponseData<String>, and that String is passed back to the caller
        // untouched.
        return  evaluationOrderService.save(vo);
    }

    /**
     * 按任务保存答题单
     */
    @PostMapping("/saveQuestionnaireTask")
    ResponseData saveQuestionnaireTask(@RequestBody @Valid EvaluationSaveTempRequestVO vo){
        log.info("enter saveQuestionnaireTask param:{}", JacksonUtil.bean2Json(vo));
        // The raw ResponseData return type means the payload type is set by saveByTask, and this
        // method does not check it.
        return  evaluationOrderService.saveByTask(vo);
    }

    /**
     * 根据任务单查询答题单
     * @param vo
     * @return
     */
    @PostMapping("queryAnswerOrderByTaskId")
    ResponseData<CusUrMbrQuestionnaireOrderPO> queryAnswerOrderByTaskId(@RequestBody @Valid CusUrMbrQuestionnaireTemplateVO vo){
        log.info("enter queryAnswerOrderByTaskId param:{}", JacksonUtil.bean2Json(vo));
        // Reuses the template VO as the request type, so the task identifier must travel inside
        // that VO's fields.
        return  evaluationQuestionnaireService.queryAnswerOrderByTaskId(vo);
    }

//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 以下是 调查问卷采集客户意见  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    /**
     * 是否需要填写调查问卷
     * @param vo
     * @return
     */
    @PostMapping("/checkQuestionnaireTempValid")
    ResponseData<Integer> checkQuestionnaireTempValid(@RequestBody QuestionnaireTempRequestVO vo){
        // This handler has no @Valid, so the body goes to the service without bean validation, and
        // the service alone decides the Integer answer.
        return evaluationQuestionnaireService.checkQuestionnaireTempValid(vo);
    }

    /**
     * 查询问卷信息
     * @param vo
     * @return
     */
    @PostMapping("/queryQuestionnaireTemp")
    ResponseData<QuestionnaireTempVO> queryQuestionnaireTemp(@RequestBody @Valid QuestionnaireTempRequestVO vo){
        // Reads the questionnaire for display through the order service, using the same request
        // type as the check above.
        return  evaluationOrderService.queryQuestionnaireTemp(vo);
    }

    /**
     * 保存调查问卷
     * @param vo
     * @return
     */
    @PostMapping("/saveCommonQuestionnaire")
    ResponseData<String> saveCommonQuestionnaire(@RequestBody @Valid SaveQuestionnaireRequestVO vo){
        // This save and the two below it take the same SaveQuestionnaireRequestVO. They differ
        // only in which service method stores the answers.
        return  evaluationOrderService.saveCommonQuestionnaire(vo);
    }

    /**
     * 保存答题单信息
     * @param vo
     * @return
     */
    @PostMapping("/saveOrderQuestionnaire")
    ResponseData<String> saveOrderQuestionnaire(@RequestBody @Valid SaveQuestionnaireRequestVO vo){

        // Stores the answers tied to an answer order, via saveOrderQuestionnaire.
        return  evaluationOrderService.saveOrderQuestionnaire(vo);
    }

    /**
     * 保存任务单
     * @param vo
     * @return
     */
    @PostMapping("/saveTaskQuestionnaire")
    ResponseData<String> saveTaskQuestionnaire(@RequestBody @Valid SaveQuestionnaireRequestVO vo){

        // Stores the answers tied to a task, via saveTaskQuestionnaire.
        return  evaluationOrderService.saveTaskQuestionnaire(vo);
    }
//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< 以上为 调查问卷采集客户意见  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<
}
