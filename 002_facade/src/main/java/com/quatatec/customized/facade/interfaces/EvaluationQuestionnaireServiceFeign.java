/*
 * Declares a Spring Cloud OpenFeign client that calls a remote service over HTTP for member
 * evaluation questionnaires: it reads a page of evaluation configurations, one questionnaire
 * template and one answered order, and saves an order. Each method posts its request object as a
 * JSON body and gets back a ResponseData wrapper, and the methods share no state or call order.
 */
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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The service name and base path are read from the feign.client.customized properties, every
 * endpoint below sits under /ur/mbr/evaluationQuestionnaireRpc, and contextId keeps this client's
 * bean apart from other Feign clients aimed at the same service.
 */
@Api(tags = "调查问卷RPC接口",description = "与线下交互接口")
@FeignClient(value = "${feign.client.customized.name}", contextId = "evaluationQuestionnaireServiceFeign", path="${feign.client.customized.path}/ur/mbr/evaluationQuestionnaireRpc")
public interface EvaluationQuestionnaireServiceFeign {
    /**
     * 获取评价配置
     */
    @RequestMapping(value="/queryEvalConfig",method = RequestMethod.POST)
    ResponseData<PageInfo<CusUrMbrEvaluationConfigPO>> queryEvalConfig(@RequestBody @Valid CusUrMbrEvalConfigVO queryEvalConfig);

    /**
     * Fetches one questionnaire template. The argument is sent as a JSON body over POST and is
     * checked by bean validation where the controller receives it.
     */
    @RequestMapping(value="/queryQuestionTemplate",method = RequestMethod.POST)
    ResponseData<CusUrMbrQuestionnaireTemplatePO> queryQuestionTemplate(@RequestBody @Valid CusUrMbrQuestionnaireTemplateVO queryQuestionTemplate);

    /**
     * Posts an EvaluationOrderRequestVO and returns one questionnaire order inside ResponseData.
     */
    @RequestMapping(value = "/queryAnswerOrderDetail",method = RequestMethod.POST)
    ResponseData<CusUrMbrQuestionnaireOrderPO> queryAnswerOrderDetail(@RequestBody @Valid EvaluationOrderRequestVO queryAnswerOrderDetail);

    /**
     * The reply carries only a String payload, so callers get the outcome from the ResponseData
     * wrapper rather than a saved object.
     */
    @RequestMapping(value="/saveQuestionnaireOrder",method=RequestMethod.POST)
    ResponseData<String> saveQuestionnaireOrder(@RequestBody @Valid EvaluationSaveTempRequestVO saveQuestionnaireOrder);


}
