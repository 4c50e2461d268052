package com.quatatec.customized.facade.interfaces;

import com.quatatec.customized.facade.models.po.CusUrMbrEvaluationConfigPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePO;
import com.quatatec.customized.facade.models.vo.CusUrMbrEvalConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrQuestionnaireTemplateVO;
import com.quatatec.customized.facade.models.vo.EvaluationOrderRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationSaveTempRequestVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;

import io.swagger.annotations.Api;

import javax.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 会员问券
 */
@FeignClient(value = "${feign.client.customized.name}", contextId = "evaluationQuestionnaireFeign", path = "${feign.client.customized.path}/ur/mbr/evaluationQuestionnaireRpc")
@Api(tags = "问券RPC接口", description = "")
public interface EvaluationQuestionnaireFeign {

    /**
     * 测评记录
     *
     * @param request
     * @return
     */
    @PostMapping("/queryEvalConfig")
    ResponseData<PageInfo<CusUrMbrEvaluationConfigPO>> queryEvalConfig(@RequestBody @Valid CusUrMbrEvalConfigVO request);

    /**
     * 查询问卷模板
     *
     * @param request
     * @return
     */
    @PostMapping("/queryQuestionTemplate")
    ResponseData<CusUrMbrQuestionnaireTemplatePO> queryQuestionTemplate(@RequestBody @Valid CusUrMbrQuestionnaireTemplateVO request);


    /**
     * 查询问卷详情
     *
     * @param request
     * @return
     */
    @PostMapping("/queryAnswerOrderDetail")
    ResponseData<CusUrMbrQuestionnaireOrderPO> queryAnswerOrderDetail(@RequestBody @Valid EvaluationOrderRequestVO request);


    /**
     * 保存问卷答案
     *
     * @param request
     * @return
     */
    @PostMapping("/saveQuestionnaireOrder")
    ResponseData<String> saveQuestionnaireOrder(@RequestBody @Valid EvaluationSaveTempRequestVO request);


    /**
     * 保存问卷任务
     *
     * @param request
     * @return
     */
    @PostMapping("/saveQuestionnaireTask")
    ResponseData saveQuestionnaireTask(@RequestBody @Valid EvaluationSaveTempRequestVO request);


    /**
     * 查询问卷详情
     *
     * @param request
     * @return
     */
    @PostMapping("queryAnswerOrderByTaskId")
    ResponseData<CusUrMbrQuestionnaireOrderPO> queryAnswerOrderByTaskId(@RequestBody @Valid CusUrMbrQuestionnaireTemplateVO request);

}
