/*
 * Exposes questionnaire and evaluation endpoints under /ur/mbr/evaluationQuestionnaire.
 * EvaluationQuestionnaireService handles trigger settings, templates, analysis and export, and
 * EvaluationOrderService handles answer orders and their totals. Most endpoints read the caller
 * with TokenUtils.getStageUser and then either stamp company and brand ids on the request object
 * or pass the SysAccountPO itself to the service, and some do both. The two template-list
 * endpoints share one service method and differ only in the template type they force onto the
 * query. The edit, release and delete endpoints call a void service method and turn any exception
 * into a failed response carrying its message.
 */
package com.quatatec.customized.company.ur.members.controller;

import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.company.ur.members.service.EvaluationOrderService;
import com.quatatec.customized.company.ur.members.service.EvaluationQuestionnaireService;
import com.quatatec.customized.facade.enums.QuestionnaireTemplateTypeEnum;
import com.quatatec.customized.facade.models.po.CusUrMbrEvaluationConfigPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePO;
import com.quatatec.customized.facade.models.vo.CusUrMbrEvalConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrGiftCardVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrQuestionnaireTemplateVO;
import com.quatatec.customized.facade.models.vo.EvaluationOrderListRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationOrderRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationSaveTempRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationSumVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireAnalysisRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireAnalysisVO;
import com.quatatec.customized.facade.models.vo.questionnaire.SurveyQuestionnaireVO;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags={"调查问卷模板"},description = "EvaluationQuestionnaireController")
@RestController
@RequestMapping("/ur/mbr/evaluationQuestionnaire")
public class EvaluationQuestionnaireController {
    // Logs the request payloads of the answer-list, answer-sum, answer-detail and template
    // create/edit endpoints.
    private static final Logger log = LoggerFactory.getLogger(EvaluationQuestionnaireController.class);

    // Handles trigger settings, template lifecycle, statistics and the member answer export.
    @Autowired
    private EvaluationQuestionnaireService evaluationQuestionnaireService;

    // Used only by the answer list, its Excel export, the answer totals and the answer detail.
    @Autowired
    private EvaluationOrderService evaluationOrderService;




    /******************************************************************
     * 触发设置
     ******************************************************************/
    @ApiOperation(value = "新增修改触发设置",notes = "",tags = "",httpMethod = "POST")
    @PostMapping("/addAndUpdateEvalConfig")
    public ResponseData<CusUrMbrEvaluationConfigPO> addAndUpdateEvalConfig(CusUrMbrEvalConfigVO cusUrMbrEvalConfigVO, HttpServletRequest request){
        // Tenant ids and the creator id and name all come from the token and replace any bound
        // values. The service decides from the VO whether this call adds or updates a setting.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrEvalConfigVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrEvalConfigVO.setSysBrandId(sysAccountPO.getBrandId());
        cusUrMbrEvalConfigVO.setCreateUserId(sysAccountPO.getSysAccountId());
        cusUrMbrEvalConfigVO.setCreateUserName(sysAccountPO.getName());
        return evaluationQuestionnaireService.addAndUpdateEvalConfig(cusUrMbrEvalConfigVO);
    }

    @ApiOperation(value = "查询触发设置",notes = "",tags = "",httpMethod = "POST")
    @PostMapping("/getEvalConfig")
    public ResponseData<PageInfo<CusUrMbrEvaluationConfigPO>> getEvalConfig(CusUrMbrEvalConfigVO cusUrMbrEvalConfigVO, HttpServletRequest request){
        // The trigger-setting page is limited to the caller's company and brand.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrEvalConfigVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrEvalConfigVO.setSysBrandId(sysAccountPO.getBrandId());
        return evaluationQuestionnaireService.getEvalConfig(cusUrMbrEvalConfigVO);
    }

    /**
     * 评价赠送积分，暂未实现，返回null
     */
    @PostMapping("/sendPointsAndCoupons")
    public ResponseData sendPointsAndCoupons(CusUrMbrGiftCardVO cusUrMbrGiftCardVO, HttpServletRequest request){
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrGiftCardVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrGiftCardVO.setSysBrandId(sysAccountPO.getBrandId());
        return null;
    }

    /**
     * 查询“调查问卷”模板
     */
    @PostMapping("/getQuestionnaireTemplate")
    public ResponseData<List<CusUrMbrQuestionnaireTemplatePO>> getQuestionnaireTemplate(CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO, HttpServletRequest request) {
        // Returns a plain list rather than a page, still limited to the caller's tenant.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrQuestionnaireTemplateVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrQuestionnaireTemplateVO.setSysBrandId(sysAccountPO.getBrandId());
        return evaluationQuestionnaireService.getQuestionnaireTemplate(cusUrMbrQuestionnaireTemplateVO);
    }

    /**
     * 根据templateCode查询问卷模板
     */
    @PostMapping("/getQuestionnaireTemplateByCode")
    public ResponseData<CusUrMbrQuestionnaireTemplatePO> getQuestionnaireTemplateByCode(CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO, HttpServletRequest request) {
        // The template code lookup is scoped by company and brand, so a code is resolved only
        // within the caller's tenant.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrQuestionnaireTemplateVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrQuestionnaireTemplateVO.setSysBrandId(sysAccountPO.getBrandId());
        return evaluationQuestionnaireService.getQuestionnaireTemplateByCode(cusUrMbrQuestionnaireTemplateVO);
    }

    /**
     * 根据业务条件查询问卷模板列表(分页)
     */
    @PostMapping("/getQuestionnaireTemplateList")
    public ResponseData<PageInfo<CusUrMbrQuestionnaireTemplatePO>> getQuestionnaireTemplateList(CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO, HttpServletRequest request) {
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrQuestionnaireTemplateVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrQuestionnaireTemplateVO.setSysBrandId(sysAccountPO.getBrandId());
        // The OLD template type is forced on after binding, so this list never returns templates
        // of the NEW type. getQuestionnaireTemplateListNew calls the same service method with NEW.
        cusUrMbrQuestionnaireTemplateVO.setTemplateType(QuestionnaireTemplateTypeEnum.OLD.getTemplateType());
        return evaluationQuestionnaireService.getQuestionnaireTemplateList(cusUrMbrQuestionnaireTemplateVO);
    }

    /**
     * 答卷列表
     */
    @PostMapping("/getAnswerOrderList")
    public ResponseData<PageInfo<CusUrMbrQuestionnaireOrderPO>> getAnswerOrderList(@Valid EvaluationOrderListRequestVO requestVO ,HttpServletRequest request) {
        // @Valid checks the VO's constraints before this body runs, so an invalid request fails
        // during binding and never reaches the log.
        log.info("enter EvaluationQuestionnaireController getAnswerOrderList param {}",JacksonUtil.bean2Json(requestVO));
        SysAccountPO sysAccountPO=TokenUtils.getStageUser(request);
        requestVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        requestVO.setSysBrandId(sysAccountPO.getBrandId());
        // Export is a Boolean. A null value counts as false, so leaving the flag out gives the
        // on-screen page. The Excel branch gets the servlet request, and the page branch gets the
        // resolved account.
        if(requestVO.getExport()!=null&& requestVO.getExport()){
            //excel
            return evaluationOrderService.getAnswerOrderListExport(requestVO ,request);
        }else {
            //页面展示列表 需要sysAccountPO
            return evaluationOrderService.getAnswerOrderList(requestVO ,sysAccountPO);
        }
    }

    /**
     * 答卷列表统计
     */
    @PostMapping("/getAnswerSum")
    public ResponseData<EvaluationSumVO> getAnswerSum(@Valid EvaluationOrderListRequestVO requestVO , HttpServletRequest request){
        // Uses the same request type and validation as the answer list, so one set of filters can
        // drive both the list and its totals.
        log.info("enter EvaluationQuestionnaireController getAnswerSum param {}",JacksonUtil.bean2Json(requestVO));
        SysAccountPO sysAccountPO=TokenUtils.getStageUser(request);
        requestVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        requestVO.setSysBrandId(sysAccountPO.getBrandId());
        return evaluationOrderService.getAnswerSum(requestVO);
    }

    /**
     * 答卷详情
     */
    @PostMapping("/getAnswerOrderDetail")
    public ResponseData<CusUrMbrQuestionnaireOrderPO> getAnswerOrderDetail(EvaluationOrderRequestVO requestVO , HttpServletRequest request){
        log.info("enter CusUrMbrGiftCardController giftCardToExamine param {}",JacksonUtil.bean2Json(requestVO));
        // Tenant ids are stamped so the detail lookup stays within the caller's company and brand.
        SysAccountPO sysAccountPO=TokenUtils.getStageUser(request);
        requestVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        requestVO.setSysBrandId(sysAccountPO.getBrandId());
        return evaluationOrderService.getAnswerOrderDetail(requestVO);
    }


    /**
     * 新建问卷模板
     */
    @PostMapping("/saveTemplate")
    public ResponseData<String> saveTemplate(EvaluationSaveTempRequestVO requestVO,HttpServletRequest request){
        log.info("enter EvaluationQuestionnaireController saveTemplate param {}",JacksonUtil.bean2Json(requestVO));
        // The VO is not stamped here; the service gets the full account and takes company, brand
        // and user from it.
        return evaluationQuestionnaireService.saveTemplate(requestVO, TokenUtils.getStageUser(request));
    }

    /**
     * 编辑问卷模板
     */
    @ApiOperation("问卷模板编辑")
    @ApiImplicitParams({
            // Swagger metadata only: it documents templateCode as required but does not enforce
            // it.
            @ApiImplicitParam(name ="templateCode",value = "问卷模板code",required = true,dataType = "String"),
    })
    @PostMapping("/editTemplate")
    public ResponseData editTemplate(EvaluationSaveTempRequestVO requestVO,HttpServletRequest request){
        try {
            // The service result is discarded. Success is an empty new ResponseData, and any
            // exception becomes a failed response whose message is the exception's message, which
            // may be null.
            evaluationQuestionnaireService.editTemplate(requestVO , TokenUtils.getStageUser(request));
        }catch (Exception e){
            return ResponseDataUtil.getFailedData(null ,e.getMessage());
        }
        return new ResponseData();
    }

    /**
     * 问卷模板投放
     */
    @ApiOperation("问卷模板投放")
    @ApiImplicitParams({
            // Documentation only; a missing templateCode surfaces only if the service throws.
            @ApiImplicitParam(name ="templateCode" ,value = "问卷模板code",required = true ,dataType = "String"),
    })
    @PostMapping("/releaseTemplate")
    public ResponseData releaseTemplate(CusUrMbrQuestionnaireTemplatePO requestVO ,HttpServletRequest request){
        try {
            // Same pattern as editTemplate: a thrown exception is the only failure signal, and a
            // normal return means success.
            evaluationQuestionnaireService.releaseTemplate(requestVO ,TokenUtils.getStageUser(request));
        }catch (Exception e){
            return ResponseDataUtil.getFailedData(null ,e.getMessage());
        }
        return new ResponseData();
    }


    /**
     * 问卷模板删除（逻辑删除）
     */
    @ApiOperation("问卷模板逻辑删除")
    @ApiImplicitParams({
            // Documentation only. Swagger lists templateCode as required, but nothing in this
            // method checks it.
            @ApiImplicitParam(name = "templateCode",value = "问卷模板code",required = true,dataType = "String")
    })
    @PostMapping("/deleteTemplate")
    public ResponseData deleteTemplate(CusUrMbrQuestionnaireTemplatePO requestVO ,HttpServletRequest request){
        try {
            // Deletion is logical according to the method's own comment. Any failure from the
            // service comes back as a failed response with the exception message, not as an error
            // status.
            evaluationQuestionnaireService.deleteTemplate(requestVO ,TokenUtils.getStageUser(request));
        }catch (Exception e){
            return ResponseDataUtil.getFailedData(null ,e.getMessage());
        }
        return new ResponseData();
    }

    /**
     * 新建“调查问卷”模板
     */
    @PostMapping("/addQuestionnaireTemplate")
    public ResponseData<String> addQuestionnaireTemplate(@RequestBody SurveyQuestionnaireVO requestVO, HttpServletRequest request) {
        // This endpoint reads a JSON body through @RequestBody, unlike the form-bound
        // saveTemplate, and logs that body before looking up the account.
        log.info("addQuestionnaireTemplate:{}", JacksonUtil.bean2Json(requestVO));
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        return evaluationQuestionnaireService.addQuestionnaireTemplate(requestVO, sysAccountPO);
    }

    /**
     * 查询“调查问卷”模板详情
     */
    @PostMapping("/getQuestionnaireTemplateDetail")
    public ResponseData<CusUrMbrQuestionnaireTemplatePO> getQuestionnaireTemplateDetail(CusUrMbrQuestionnaireTemplateVO requestVO, HttpServletRequest request) {
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // Tenant ids are not copied onto the VO; the service receives the account to scope the
        // lookup.
        return evaluationQuestionnaireService.getQuestionnaireTemplateDetail(requestVO, sysAccountPO);
    }

    /**
     * 根据业务条件查询调查问卷模板列表(分页)
     */
    @PostMapping("/getQuestionnaireTemplateListNew")
    public ResponseData<PageInfo<CusUrMbrQuestionnaireTemplatePO>> getQuestionnaireTemplateListNew(@RequestBody CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO, HttpServletRequest request) {
        // This endpoint reads a JSON body, while the OLD-type list binds form parameters, so
        // clients must send the two requests in different formats.
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        cusUrMbrQuestionnaireTemplateVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        cusUrMbrQuestionnaireTemplateVO.setSysBrandId(sysAccountPO.getBrandId());
        // The NEW template type overrides any type in the body, keeping this list separate from
        // getQuestionnaireTemplateList.
        cusUrMbrQuestionnaireTemplateVO.setTemplateType(QuestionnaireTemplateTypeEnum.NEW.getTemplateType());
        return evaluationQuestionnaireService.getQuestionnaireTemplateList(cusUrMbrQuestionnaireTemplateVO);
    }

    /**
     * 编辑“调查问卷”模板
     */
    @PostMapping("/editQuestionnaireTemplate")
    public ResponseData<String> editQuestionnaireTemplate(@RequestBody SurveyQuestionnaireVO requestVO, HttpServletRequest request) {
        log.info("editQuestionnaireTemplate:{}", JacksonUtil.bean2Json(requestVO));
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // The body is logged in full before the edit, and the service receives the account instead
        // of stamped tenant fields.
        return evaluationQuestionnaireService.editQuestionnaireTemplate(requestVO, sysAccountPO);
    }

    /**
     * 启用“调查问卷”模板
     */
    @PostMapping("/enableQuestionnaireTemplate")
    public ResponseData<Boolean> enableQuestionnaireTemplate(CusUrMbrQuestionnaireTemplateVO requestVO, HttpServletRequest request) {
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // The service's Boolean result is returned as it stands, so failure handling is left to
        // the service's response.
        return evaluationQuestionnaireService.enableQuestionnaireTemplate(requestVO, sysAccountPO);
    }

    /**
     * 停用“调查问卷”模板
     */
    @PostMapping("/disableQuestionnaireTemplate")
    public ResponseData<Boolean> disableQuestionnaireTemplate(CusUrMbrQuestionnaireTemplateVO requestVO, HttpServletRequest request) {
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // Mirrors the enable endpoint; only the service method differs.
        return evaluationQuestionnaireService.disableQuestionnaireTemplate(requestVO, sysAccountPO);
    }

    /**
     * 获取“调查问卷”答题情况统计
     */
    @PostMapping("/getQuestionnaireTempAnalysis")
    public ResponseData<List<QuestionnaireAnalysisVO>> getQuestionnaireTempAnalysis(@RequestBody QuestionnaireAnalysisRequestVO requestVO, HttpServletRequest request) {
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // The analysis request is not stamped with tenant ids here; only the account is passed to
        // the service.
        return evaluationQuestionnaireService.getQuestionnaireTempAnalysis(requestVO, sysAccountPO);
    }

    /**
     * 获取用户维度答卷列表
     */
    @PostMapping("/getQuestionnaireTempAnswerList")
    public ResponseData<PageInfo<CusUrMbrQuestionnaireOrderPO>> getQuestionnaireTempAnswerList(@RequestBody QuestionnaireAnalysisRequestVO requestVO, HttpServletRequest request) {
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // Unlike the analysis endpoint, this one both stamps tenant ids on the body and passes the
        // account.
        requestVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        requestVO.setSysBrandId(sysAccountPO.getBrandId());
        return evaluationQuestionnaireService.getQuestionnaireTempAnswerList(requestVO, sysAccountPO);
    }

    /**
     * “调查问卷”数据导出
     */
    @PostMapping("/memberAnswerDetailDataExport")
    public ResponseData<Boolean> memberAnswerDetailDataExport(@RequestBody QuestionnaireAnalysisRequestVO requestVO, HttpServletRequest request) {
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        // The export is scoped by the stamped company and brand and also receives the account, and
        // its result comes back as a Boolean.
        requestVO.setSysCompanyId(sysAccountPO.getSysCompanyId());
        requestVO.setSysBrandId(sysAccountPO.getBrandId());
        return evaluationQuestionnaireService.memberAnswerDetailDataExport(requestVO, sysAccountPO);
    }
}
