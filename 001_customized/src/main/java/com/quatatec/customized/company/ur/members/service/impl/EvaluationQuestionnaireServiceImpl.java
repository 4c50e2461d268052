/*
 * Manages a brand's service-evaluation settings and questionnaire templates: evaluation config
 * rows per order type that point at a template code, and templates whose whole question layout is
 * kept as a JSON string in templateJson. Templates move from draft to released and to disabled.
 * releaseTemplate only changes the status, while enableQuestionnaireTemplate also fetches a
 * mini-program code for NEW-type templates, and deletion only flips the valid flag. Most template
 * operations go through getTemplateByCode, which scopes the lookup to the caller's company and
 * brand and ignores invalid rows. Delete and disable first ask haveReferenced whether a config row
 * or a remote task still uses the code. Analysis and the member export re-parse the template JSON
 * and each answer's JSON, counting only component types 3 to 6, and the export returns once a file
 * task is registered, leaving two background threads to build the file.
 */
package com.quatatec.customized.company.ur.members.service.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.utils.Assert;
import com.quatatec.customized.common.utils.ExportExcelUtil;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.common.utils.NumberUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelUtil;
import com.quatatec.customized.common.utils.UUIDGenerator;
import com.quatatec.customized.company.ur.members.service.EvaluationQuestionnaireService;
import com.quatatec.customized.company.ur.members.service.StorageCardService;
import com.quatatec.customized.facade.enums.QuestionnaireTemplateTypeEnum;
import com.quatatec.customized.facade.enums.ur.members.MbrQuestionnaireTemplateDraftStatusEnum;
import com.quatatec.customized.facade.enums.ur.members.QuestionnaireTempCheckStatusEnum;
import com.quatatec.customized.facade.exception.CustomizedException;
import com.quatatec.customized.facade.models.po.CusUrMbrEvaluationConfigPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderDetailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrEvalConfigVO;
import com.quatatec.customized.facade.models.vo.CusUrMbrQuestionnaireTemplateVO;
import com.quatatec.customized.facade.models.vo.EvaluationSaveTempRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.ComponentModuleVO;
import com.quatatec.customized.facade.models.vo.questionnaire.ComponentOptionAnalysisVO;
import com.quatatec.customized.facade.models.vo.questionnaire.ComponentOptionVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireAnalysisRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireAnalysisVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.SurveyQuestionnaireVO;
import com.quatatec.customized.mappers.CusUrMbrEvaluationConfigPOMapper;
import com.quatatec.customized.mappers.CusUrMbrQuestionnaireOrderDetailPOMapper;
import com.quatatec.customized.mappers.CusUrMbrQuestionnaireOrderPOMapper;
import com.quatatec.customized.mappers.CusUrMbrQuestionnaireTemplatePOMapper;
import com.quatatec.members.facade.utils.DesensitizeUtil;
import com.quatatec.mktcenterservice.rpc.TaskQuestionnaireServiceRpc;
import com.quatatec.utils.commonutils.DateUtils;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.wechatfacade.interfaces.QRCodeServiceFeign;
import com.quatatec.wechatfacade.models.vo.CreateMiniprgmQRCodeRequestVO;
import com.github.pagehelper.PageHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务评价问卷service实现类
 */
@Service
public class EvaluationQuestionnaireServiceImpl implements EvaluationQuestionnaireService {

    private static final Logger log = LoggerFactory.getLogger(EvaluationQuestionnaireServiceImpl.class);

    /**
     * Evaluation config rows per brand and order type; haveReferenced also uses this mapper to
     * count configs that still name a template code.
     */
    @Autowired
    private CusUrMbrEvaluationConfigPOMapper cusUrMbrEvaluationConfigPOMapper;
    /**
     * Template table; the example-based lookups in this class filter on company, brand and the
     * valid flag, and edits go through selective updates so only the fields that are set change.
     */
    @Autowired
    private CusUrMbrQuestionnaireTemplatePOMapper cusUrMbrQuestionnaireTemplatePOMapper;
    /**
     * Answer orders, counted by countCommitTimes for analysis totals and listed by
     * getQuestionnaireTempAnswerList for the answer page and the export.
     */
    @Autowired
    private CusUrMbrQuestionnaireOrderPOMapper cusUrMbrQuestionnaireOrderPOMapper;
    /**
     * Remote client that creates the mini-program code for a template; only getWxUrl calls it.
     */
    @Autowired
    private QRCodeServiceFeign qrCodeServiceFeign;
    /**
     * Per-question answer details, counted by template code, component type and component title,
     * plus option title when option picks are counted.
     */
    @Autowired
    private CusUrMbrQuestionnaireOrderDetailPOMapper cusUrMbrQuestionnaireOrderDetailPOMapper;
    /**
     * Remote marketing task service that haveReferenced asks whether any task still uses a
     * template code.
     */
    @Autowired
    private TaskQuestionnaireServiceRpc taskQuestionnaireServiceRpc;
    /**
     * Read only for the per-account switch that decides whether member phone numbers are masked in
     * the answer list and the export.
     */
    @Autowired
    private StorageCardService storageCardService;
    /**
     * File task service: checked for the account's export-task count before an export starts, and
     * passed to ExportExcelUtil.exportAndUpdateTask along with the new task record.
     */
    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;


    /**
     * 问卷配置-编辑
     *
     * @param vo
     * @return
     */
    @Override
    public ResponseData<CusUrMbrEvaluationConfigPO> addAndUpdateEvalConfig(CusUrMbrEvalConfigVO vo) {
        ResponseData<CusUrMbrEvaluationConfigPO> responseData = new ResponseData();
        // The failure code is set first so the early returns only need to add a message.
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        if (vo.getSysCompanyId() == null) {
            responseData.setMessage("企业id不能为空!");
            return responseData;
        }
        if (vo.getSysBrandId() == null) {
            responseData.setMessage("品牌id不能为空!");
            return responseData;
        }

        // poList must not be null; an empty list writes nothing and still returns success. Each
        // entry is inserted when it has no evaluationConfigId and updated by primary key
        // otherwise, one statement at a time with no transaction in this method, so an exception
        // part-way leaves the earlier rows written.
        List<CusUrMbrEvaluationConfigPO> poList = vo.getPoList();
        poList.forEach(po -> {
            if (po.getEvaluationConfigId() == null) {
                CusUrMbrEvaluationConfigPO cusUrMbrEvaluationConfigPO = new CusUrMbrEvaluationConfigPO();
                cusUrMbrEvaluationConfigPO.setSysCompanyId(vo.getSysCompanyId());
                cusUrMbrEvaluationConfigPO.setSysBrandId(vo.getSysBrandId());
                cusUrMbrEvaluationConfigPO.setOrderType(po.getOrderType());
                cusUrMbrEvaluationConfigPO.setEvaluationType(po.getEvaluationType());
                // evaluationType is unboxed, so it must be non-null; template code and name are
                // copied only when it is true, so a new row that uses no questionnaire gets
                // neither.
                if (po.getEvaluationType()) {
                    cusUrMbrEvaluationConfigPO.setTemplateCode(po.getTemplateCode());
                    cusUrMbrEvaluationConfigPO.setTemplateName(po.getTemplateName());
                }
                cusUrMbrEvaluationConfigPO.setCreateDate(new Date());
                cusUrMbrEvaluationConfigPO.setCreateUserId(vo.getCreateUserId());
                cusUrMbrEvaluationConfigPO.setCreateUserName(vo.getCreateUserName());
                cusUrMbrEvaluationConfigPO.setValid(true);
                cusUrMbrEvaluationConfigPOMapper.insertSelective(cusUrMbrEvaluationConfigPO);
            } else {
                CusUrMbrEvaluationConfigPO cusUrMbrEvaluationConfigPO = new CusUrMbrEvaluationConfigPO();
                cusUrMbrEvaluationConfigPO.setEvaluationConfigId(po.getEvaluationConfigId());
                cusUrMbrEvaluationConfigPO.setSysCompanyId(vo.getSysCompanyId());
                cusUrMbrEvaluationConfigPO.setSysBrandId(vo.getSysBrandId());
                cusUrMbrEvaluationConfigPO.setOrderType(po.getOrderType());
                cusUrMbrEvaluationConfigPO.setEvaluationType(po.getEvaluationType());
                // updateByPrimaryKeySelective skips null fields, so switching a config to no
                // questionnaire writes empty strings to clear the template code and name stored
                // before; leaving them null would keep the old values.
                if (!po.getEvaluationType()) {
                    cusUrMbrEvaluationConfigPO.setTemplateCode("");
                    cusUrMbrEvaluationConfigPO.setTemplateName("");
                } else {
                    cusUrMbrEvaluationConfigPO.setTemplateCode(po.getTemplateCode());
                    cusUrMbrEvaluationConfigPO.setTemplateName(po.getTemplateName());
                }

                cusUrMbrEvaluationConfigPO.setModifiedDate(new Date());
                // The modifier is taken from the request's createUserId and createUserName, the
                // same fields used as creator for inserts.
                cusUrMbrEvaluationConfigPO.setModifiedUserId(vo.getCreateUserId());
                cusUrMbrEvaluationConfigPO.setModifiedUserName(vo.getCreateUserName());
                cusUrMbrEvaluationConfigPOMapper.updateByPrimaryKeySelective(cusUrMbrEvaluationConfigPO);
            }

        });
        // Success is set only after every entry has been written; an exception from a mapper call
        // leaves the method before this point.
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    /**
     * 问卷配置查询
     *
     * @param vo
     * @return
     */
    @Override
    public ResponseData<PageInfo<CusUrMbrEvaluationConfigPO>> getEvalConfig(CusUrMbrEvalConfigVO vo) {
        ResponseData<PageInfo<CusUrMbrEvaluationConfigPO>> responseData = new ResponseData<>();
        // PageHelper applies to the next query run on this thread, so startPage must stay directly
        // before the mapper call; the list it returns carries the totals that PageInfo reads, and
        // getTemplateByOrder relies on that total.
        PageHelper.startPage(vo.getPageNumber(), vo.getPageSize());
        List<CusUrMbrEvaluationConfigPO> list = cusUrMbrEvaluationConfigPOMapper.selectByBrandIdAndCompanyId(vo);
        PageInfo<CusUrMbrEvaluationConfigPO> pageInfo = new PageInfo<>(list);
        responseData.setData(pageInfo);
        return responseData;
    }

    /**
     * 问卷模板查询
     *
     * @param vo
     * @return
     */
    @Override
    public ResponseData<List<CusUrMbrQuestionnaireTemplatePO>> getQuestionnaireTemplate(CusUrMbrQuestionnaireTemplateVO vo) {
        ResponseData<List<CusUrMbrQuestionnaireTemplatePO>> responseData = new ResponseData<>();
        List<CusUrMbrQuestionnaireTemplatePO> list = cusUrMbrQuestionnaireTemplatePOMapper.getQuestionnaireTemplate(vo);
        responseData.setData(list);
        return responseData;
    }

    /**
     * 问卷模板查询
     *
     * @param vo
     * @return
     */
    @Override
    public ResponseData<CusUrMbrQuestionnaireTemplatePO> getQuestionnaireTemplateByCode(CusUrMbrQuestionnaireTemplateVO vo) {
        ResponseData<CusUrMbrQuestionnaireTemplatePO> responseData = new ResponseData<>();
        // getTemplateByOrder calls this with only the brand id and template code filled in.
        CusUrMbrQuestionnaireTemplatePO cusUrMbrQuestionnaireTemplatePO = cusUrMbrQuestionnaireTemplatePOMapper.getQuestionnaireTemplateByCode(vo);
        responseData.setData(cusUrMbrQuestionnaireTemplatePO);
        return responseData;
    }

    /**
     * 问卷模板列表查询
     *
     * @param vo
     * @return
     */
    @Override
    public ResponseData<PageInfo<CusUrMbrQuestionnaireTemplatePO>> getQuestionnaireTemplateList(CusUrMbrQuestionnaireTemplateVO vo) {
        ResponseData<PageInfo<CusUrMbrQuestionnaireTemplatePO>> responseData = new ResponseData<>();
        // The same PageHelper pattern as getEvalConfig: pageNumber and pageSize from the request
        // page the selectByVo query.
        PageHelper.startPage(vo.getPageNumber(), vo.getPageSize());
        List<CusUrMbrQuestionnaireTemplatePO> list = cusUrMbrQuestionnaireTemplatePOMapper.selectByVo(vo);
        PageInfo<CusUrMbrQuestionnaireTemplatePO> pageInfo = new PageInfo<>(list);
        responseData.setData(pageInfo);
        return responseData;
    }

    /**
     * Creates a draft template from the older request format: the whole request is stored as JSON
     * and the code comes from UUIDGenerator.getDatetime18 with no prefix, unlike the TC-prefixed
     * codes of addQuestionnaireTemplate. The name comes from the list item whose tempType is 5.
     * Success leaves the response code as constructed; only an insert count other than 1 marks
     * failure.
     */
    @Override
    public ResponseData<String> saveTemplate(EvaluationSaveTempRequestVO vo, SysAccountPO sysAccountPO) {
        ResponseData<String> responseData = new ResponseData<>();
        CusUrMbrQuestionnaireTemplatePO po = new CusUrMbrQuestionnaireTemplatePO();
        po.setTemplateJson(JacksonUtil.bean2Json(vo));
        po.setSysCompanyId(sysAccountPO.getSysCompanyId());
        po.setSysBrandId(sysAccountPO.getBrandId());
        po.setAnswerTotal(0);
        po.setTemplateCode(UUIDGenerator.getDatetime18());
        for (CusUrMbrQuestionnaireOrderDetailPO tempvo : vo.getTemplateList()) {
            // tempType must be non-null because it is turned into a string before the compare.
            // Each type-5 item is checked for a valid template with the same name in the caller's
            // company and brand. If several items have type 5, each is checked and the last one's
            // title becomes the name; with none, the name stays unset.
            if ("5".equals(tempvo.getTempType().toString())) {
                CusUrMbrQuestionnaireTemplatePOExample example = new CusUrMbrQuestionnaireTemplatePOExample();
                example.createCriteria()
                        .andTemplateNameEqualTo(tempvo.getTempTitle())
                        .andSysCompanyIdEqualTo(sysAccountPO.getSysCompanyId())
                        .andSysBrandIdEqualTo(sysAccountPO.getBrandId())
                        .andValidEqualTo(SysConstants.TABLE_VALID_EFFECTIVE);
                List<CusUrMbrQuestionnaireTemplatePO> list = cusUrMbrQuestionnaireTemplatePOMapper.selectByExampleWithBLOBs(example);
                if (list != null && list.size() > 0) {
                    responseData.setCode(SysResponseEnum.FAILED.getCode());
                    responseData.setMessage("问券名称不允许重复！");
                    return responseData;
                }
                po.setTemplateName(tempvo.getTempTitle());
            }
        }
        // Templates from this path start as draft with zero answers and valid set, but no template
        // type is assigned.
        po.setDraftStatus(MbrQuestionnaireTemplateDraftStatusEnum.DRAFT.getCode());
        po.setCreateUserId(sysAccountPO.getSysAccountId());
        po.setCreateUserName(sysAccountPO.getName());
        po.setCreateDate(new Date());
        po.setValid(true);
        int i = cusUrMbrQuestionnaireTemplatePOMapper.insertSelective(po);
        if (i != 1) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }

    /**
     * 问券模板 编辑保存
     *
     * @param vo
     * @param currentUser
     * @return
     */
    @Override
    public int editTemplate(EvaluationSaveTempRequestVO vo, SysAccountPO currentUser) {
        // Only a valid draft template of the caller's company and brand can be edited; the asserts
        // stop a missing template and one that has been released or disabled.
        CusUrMbrQuestionnaireTemplatePO po = getTemplateByCode(vo.getTemplateCode(), currentUser);
        Assert.isTrue(ObjectUtils.allNotNull(po), "查询不到该模板");
        Assert.isTrue(MbrQuestionnaireTemplateDraftStatusEnum.DRAFT.getCode() == po.getDraftStatus(), "该模板已投放");

        CusUrMbrQuestionnaireTemplatePO poUpdate = new CusUrMbrQuestionnaireTemplatePO();

        for (CusUrMbrQuestionnaireOrderDetailPO tempvo : vo.getTemplateList()) {
            if ("5".equals(tempvo.getTempType().toString())) {
                CusUrMbrQuestionnaireTemplatePOExample example = new CusUrMbrQuestionnaireTemplatePOExample();
                // The duplicate-name check excludes this template's own id, so saving without
                // renaming passes.
                example.createCriteria()
                        .andQuestionnaireTemplateIdNotEqualTo(po.getQuestionnaireTemplateId())
                        .andTemplateNameEqualTo(tempvo.getTempTitle())
                        .andSysCompanyIdEqualTo(currentUser.getSysCompanyId())
                        .andSysBrandIdEqualTo(currentUser.getBrandId())
                        .andValidEqualTo(SysConstants.TABLE_VALID_EFFECTIVE);
                long count = cusUrMbrQuestionnaireTemplatePOMapper.countByExample(example);
                Assert.isTrue(count == 0, "问券名称不允许重复！");
                poUpdate.setTemplateName(tempvo.getTempTitle());
            }
        }

        // The update object holds only the id, the new JSON, audit fields and, when a type-5 item
        // exists, the name; the selective update leaves draft status, code and other columns as
        // they were.
        poUpdate.setQuestionnaireTemplateId(po.getQuestionnaireTemplateId());
        poUpdate.setTemplateJson(JacksonUtil.bean2Json(vo));
        poUpdate.setModifiedUserId(currentUser.getSysAccountId());
        poUpdate.setModifiedUserName(currentUser.getName());
        poUpdate.setModifiedDate(new Date());
        int result = cusUrMbrQuestionnaireTemplatePOMapper.updateByPrimaryKeySelective(poUpdate);
        return result;
    }


    /**
     * 问券模板 删除
     *
     * @param vo
     * @param currentUser
     * @return
     */
    @Override
    public int deleteTemplate(CusUrMbrQuestionnaireTemplatePO vo, SysAccountPO currentUser) {
        // Deletion is a soft delete: valid is set to the invalid constant, so lookups that require
        // the effective value stop finding the template. There is no draft-status check, but a
        // template still named by an evaluation config or a task is refused with a
        // CustomizedException.
        CusUrMbrQuestionnaireTemplatePO po = getTemplateByCode(vo.getTemplateCode(), currentUser);
        Assert.isTrue(ObjectUtils.allNotNull(po), "查询不到该模板");
        if (haveReferenced(currentUser.getSysCompanyId(), currentUser.getBrandId(), po.getTemplateCode())) {
            throw new CustomizedException("调查问卷模板引用中，删除失败");
        }
        CusUrMbrQuestionnaireTemplatePO poUpdate = new CusUrMbrQuestionnaireTemplatePO();
        poUpdate.setQuestionnaireTemplateId(po.getQuestionnaireTemplateId());
        poUpdate.setValid(SysConstants.TABLE_VALID_INVALID);
        poUpdate.setModifiedUserId(currentUser.getSysAccountId());
        poUpdate.setModifiedUserName(currentUser.getName());
        poUpdate.setModifiedDate(new Date());
        int result = cusUrMbrQuestionnaireTemplatePOMapper.updateByPrimaryKeySelective(poUpdate);
        return result;
    }


    /**
     * 问券模板 投放
     *
     * @param vo
     * @param currentUser
     * @return
     */
    @Override
    public int releaseTemplate(CusUrMbrQuestionnaireTemplatePO vo, SysAccountPO currentUser) {
        // Moves a valid draft straight to released without creating a mini-program code;
        // enableQuestionnaireTemplate makes the same status change but also stores that code for
        // NEW-type templates.
        CusUrMbrQuestionnaireTemplatePO po = getTemplateByCode(vo.getTemplateCode(), currentUser);
        Assert.isTrue(ObjectUtils.allNotNull(po), "查询不到该模板");
        Assert.isTrue(MbrQuestionnaireTemplateDraftStatusEnum.DRAFT.getCode() == po.getDraftStatus(), "该模板已投放");

        CusUrMbrQuestionnaireTemplatePO poUpdate = new CusUrMbrQuestionnaireTemplatePO();
        poUpdate.setQuestionnaireTemplateId(po.getQuestionnaireTemplateId());
        poUpdate.setDraftStatus(MbrQuestionnaireTemplateDraftStatusEnum.RELEASED.getCode());
        poUpdate.setModifiedUserId(currentUser.getSysAccountId());
        poUpdate.setModifiedUserName(currentUser.getName());
        poUpdate.setModifiedDate(new Date());
        int result = cusUrMbrQuestionnaireTemplatePOMapper.updateByPrimaryKeySelective(poUpdate);
        return result;
    }


    /**
     * Shared lookup behind the edit, release, delete, enable, disable, detail, analysis and export
     * paths. It matches company and brand from the account, the exact template code and valid rows
     * only. It loads BLOB columns so templateJson is filled, and it returns the first match, or
     * null when there is none.
     */
    public CusUrMbrQuestionnaireTemplatePO getTemplateByCode(String templateCode, SysAccountPO currentUser) {
        CusUrMbrQuestionnaireTemplatePOExample example = new CusUrMbrQuestionnaireTemplatePOExample();
        example.createCriteria()
                .andSysCompanyIdEqualTo(currentUser.getSysCompanyId())
                .andSysBrandIdEqualTo(currentUser.getBrandId())
                .andTemplateCodeEqualTo(templateCode)
                .andValidEqualTo(SysConstants.TABLE_VALID_EFFECTIVE);
        List<CusUrMbrQuestionnaireTemplatePO> list = cusUrMbrQuestionnaireTemplatePOMapper.selectByExampleWithBLOBs(example);
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    /**
     * 根据任务id查看问卷答卷
     *
     * @param vo
     * @return
     */
    @Override
    public ResponseData<CusUrMbrQuestionnaireOrderPO> queryAnswerOrderByTaskId(CusUrMbrQuestionnaireTemplateVO vo) {
        ResponseData<CusUrMbrQuestionnaireOrderPO> responseData = new ResponseData<>();
        CusUrMbrQuestionnaireOrderPO cusUrMbrQuestionnaireOrderPO = cusUrMbrQuestionnaireOrderPOMapper.queryAnswerOrderByTaskId(vo);
        responseData.setData(cusUrMbrQuestionnaireOrderPO);
        return responseData;
    }


    /**
     * 保存调查问卷模板
     *
     * @param requestVO
     * @param sysAccountPO
     * @return
     */
    @Override
    public ResponseData<String> addQuestionnaireTemplate(SurveyQuestionnaireVO requestVO, SysAccountPO sysAccountPO) {
        log.info("addQuestionnaireTemplate#requestVO:{}", JacksonUtil.bean2Json(requestVO));
        ResponseData<String> responseData = new ResponseData<>();
        if (null == requestVO) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("调查问卷信息为空");
            return responseData;
        }
        String templateName = requestVO.getSurveyTitle();
        if (StringUtils.isBlank(templateName)) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("调查问卷标题为空");
            return responseData;
        }

        CusUrMbrQuestionnaireTemplatePO po = new CusUrMbrQuestionnaireTemplatePO();
        po.setSysCompanyId(sysAccountPO.getSysCompanyId());
        po.setSysBrandId(sysAccountPO.getBrandId());
        // New templates get the NEW template type, which makes enableQuestionnaireTemplate
        // generate a mini-program code for them, and a code made of TC followed by the
        // datetime-based value; that code is returned as data on success.
        po.setTemplateType(QuestionnaireTemplateTypeEnum.NEW.getTemplateType());
        po.setTemplateCode("TC" + UUIDGenerator.getDatetime18());
        po.setTemplateName(templateName);
        po.setTemplateJson(JacksonUtil.bean2Json(requestVO));
        po.setAnswerTotal(0);
        //默认保存模板为待启用状态
        po.setDraftStatus(MbrQuestionnaireTemplateDraftStatusEnum.DRAFT.getCode());

        po.setCreateUserId(sysAccountPO.getSysAccountId());
        po.setCreateUserName(sysAccountPO.getName());
        po.setCreateDate(new Date());

        // Name uniqueness is checked per company and brand among valid templates only, so the name
        // of a soft-deleted template can be used again.
        CusUrMbrQuestionnaireTemplatePOExample example = new CusUrMbrQuestionnaireTemplatePOExample();
        example.createCriteria()
                .andTemplateNameEqualTo(templateName)
                .andSysCompanyIdEqualTo(sysAccountPO.getSysCompanyId())
                .andSysBrandIdEqualTo(sysAccountPO.getBrandId())
                .andValidEqualTo(SysConstants.TABLE_VALID_EFFECTIVE);
        List<CusUrMbrQuestionnaireTemplatePO> list = cusUrMbrQuestionnaireTemplatePOMapper.selectByExampleWithBLOBs(example);
        if (list != null && list.size() > 0) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问券名称不允许重复！");
            return responseData;
        }
        int i = cusUrMbrQuestionnaireTemplatePOMapper.insertSelective(po);
        // Any positive insert count counts as success here, while saveTemplate requires exactly 1.
        if (i > 0) {
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(po.getTemplateCode());
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }

    /**
     * 获取调查问卷详情
     *
     * @param vo
     * @param sysAccountPO
     * @return
     */
    @Override
    public ResponseData<CusUrMbrQuestionnaireTemplatePO> getQuestionnaireTemplateDetail(CusUrMbrQuestionnaireTemplateVO vo, SysAccountPO sysAccountPO) {
        log.info("getQuestionnaireTemplateDetail#vo:{}", JacksonUtil.bean2Json(vo));
        ResponseData<CusUrMbrQuestionnaireTemplatePO> responseData = new ResponseData<>();
        if (null == vo || StringUtils.isBlank(vo.getTemplateCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问卷模板code为空");
            return responseData;
        }
        // A missing template is not an error here: the response carries null data and no failure
        // code.
        CusUrMbrQuestionnaireTemplatePO po = getTemplateByCode(vo.getTemplateCode(), sysAccountPO);
        responseData.setData(po);
        return responseData;
    }

    /**
     * 编辑调查问卷模板
     *
     * @param requestVO
     * @param sysAccountPO
     * @return
     */
    @Override
    public ResponseData<String> editQuestionnaireTemplate(SurveyQuestionnaireVO requestVO, SysAccountPO sysAccountPO) {
        log.info("editQuestionnaireTemplate#requestVO:{}", JacksonUtil.bean2Json(requestVO));
        ResponseData<String> responseData = new ResponseData<>();
        if (null == requestVO || StringUtils.isBlank(requestVO.getTemplateCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("调查问卷信息为空");
            return responseData;
        }
        String templateName = requestVO.getSurveyTitle();
        if (StringUtils.isBlank(templateName)) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("调查问卷标题为空");
            return responseData;
        }
        // Unlike editTemplate, this method has no draft-status check, so released or disabled
        // templates can also be renamed and have their JSON replaced.
        CusUrMbrQuestionnaireTemplatePO templatePO = getTemplateByCode(requestVO.getTemplateCode(), sysAccountPO);
        if (null == templatePO) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("调查问卷不存在");
            return responseData;
        }

        // Excluding the template's own id lets a save keep its current title.
        CusUrMbrQuestionnaireTemplatePOExample example = new CusUrMbrQuestionnaireTemplatePOExample();
        example.createCriteria()
                .andSysCompanyIdEqualTo(sysAccountPO.getSysCompanyId())
                .andSysBrandIdEqualTo(sysAccountPO.getBrandId())
                .andValidEqualTo(SysConstants.TABLE_VALID_EFFECTIVE)
                .andTemplateNameEqualTo(templateName)
                .andQuestionnaireTemplateIdNotEqualTo(templatePO.getQuestionnaireTemplateId());
        List<CusUrMbrQuestionnaireTemplatePO> list = cusUrMbrQuestionnaireTemplatePOMapper.selectByExampleWithBLOBs(example);
        if (list != null && list.size() > 0) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问券名称不允许重复！");
            return responseData;
        }

        //修改模板名称和模板详情信息
        CusUrMbrQuestionnaireTemplatePO updatePO = new CusUrMbrQuestionnaireTemplatePO();
        updatePO.setQuestionnaireTemplateId(templatePO.getQuestionnaireTemplateId());
        updatePO.setTemplateName(templateName);
        // The whole request, including its template code, is serialized as the new templateJson.
        updatePO.setTemplateJson(JacksonUtil.bean2Json(requestVO));
        updatePO.setModifiedUserId(sysAccountPO.getSysAccountId());
        updatePO.setModifiedUserName(sysAccountPO.getName());
        updatePO.setModifiedDate(new Date());
        int i = cusUrMbrQuestionnaireTemplatePOMapper.updateByPrimaryKeySelective(updatePO);
        if (i > 0) {
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(templatePO.getTemplateCode());
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(SysResponseEnum.FAILED.getMessage());
        }
        return responseData;
    }

    /**
     * 启用问卷模板
     *
     * @param vo
     * @param sysAccountPO
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<Boolean> enableQuestionnaireTemplate(CusUrMbrQuestionnaireTemplateVO vo, SysAccountPO sysAccountPO) {
        log.info("enableQuestionnaireTemplate#vo:{}", JacksonUtil.bean2Json(vo));
        //查询模板是否存在
        CusUrMbrQuestionnaireTemplatePO po = getTemplateByCode(vo.getTemplateCode(), sysAccountPO);
        // The template must exist and still be a draft before it can be enabled.
        Assert.isTrue(ObjectUtils.allNotNull(po), "查询不到该模板");
        Assert.isTrue(MbrQuestionnaireTemplateDraftStatusEnum.DRAFT.getCode().equals(po.getDraftStatus()), "模板状态非待启用");

        ResponseData<Boolean> responseData = new ResponseData<>();

        String miniProgramCodeUrl = "";
        // Only NEW-type templates get a mini-program code. The path is the evaluation
        // questionnaire page and the scene is the template code, so the opened page receives this
        // template's code. A CustomizedException from the remote call is only logged, and a blank
        // URL then throws, so the transaction rolls back before anything is written. Other types
        // keep an empty URL.
        if (po.getTemplateType() == QuestionnaireTemplateTypeEnum.NEW.getTemplateType()) {
            //生成新版小程序码
            try {
                String path = "pages/subPages/evaluationQuestionnaire/main";
                miniProgramCodeUrl = getWxUrl(sysAccountPO.getBrandId(), vo.getTemplateCode(), path);
            } catch (CustomizedException e) {
                log.error("生成小程序码异常：{}", ExceptionUtils.getStackTrace(e));
            }
            if (StringUtils.isBlank(miniProgramCodeUrl)) {
                throw new CustomizedException("生成小程序码失败");
            }

        }

        //修改状态为启用状态并更新小程序码
        CusUrMbrQuestionnaireTemplatePO enableTemplatePO = new CusUrMbrQuestionnaireTemplatePO();
        enableTemplatePO.setQuestionnaireTemplateId(po.getQuestionnaireTemplateId());
        enableTemplatePO.setDraftStatus(MbrQuestionnaireTemplateDraftStatusEnum.RELEASED.getCode());
        // For non-NEW templates this is an empty string, which the selective update writes because
        // it is not null.
        enableTemplatePO.setMiniProgramCodeUrl(miniProgramCodeUrl);
        enableTemplatePO.setModifiedUserId(sysAccountPO.getSysAccountId());
        enableTemplatePO.setModifiedUserName(sysAccountPO.getName());
        enableTemplatePO.setModifiedDate(new Date());
        int result = cusUrMbrQuestionnaireTemplatePOMapper.updateByPrimaryKeySelective(enableTemplatePO);
        // When no row is updated, the method returns failure data instead of throwing, so the
        // transaction commits with nothing changed.
        if (result > 0) {
            responseData.setData(Boolean.TRUE);
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("启用问卷模板失败");
            responseData.setData(Boolean.FALSE);
        }
        return responseData;
    }


    /**
     * 禁用问卷模板
     *
     * @param vo
     * @param sysAccountPO
     * @return
     */
    @Override
    public ResponseData<Boolean> disableQuestionnaireTemplate(CusUrMbrQuestionnaireTemplateVO vo, SysAccountPO sysAccountPO) {
        log.info("disableQuestionnaireTemplate#vo:{}", JacksonUtil.bean2Json(vo));
        //查询模板是否存在
        CusUrMbrQuestionnaireTemplatePO po = getTemplateByCode(vo.getTemplateCode(), sysAccountPO);
        Assert.isTrue(ObjectUtils.allNotNull(po), "查询不到该模板");

        ResponseData<Boolean> responseData = new ResponseData<>();

        // Any valid template can be disabled, whatever its draft status, as long as no evaluation
        // config or task references it. Unlike deleteTemplate, a reference gives a failure
        // response instead of an exception.
        if (haveReferenced(sysAccountPO.getSysCompanyId(), sysAccountPO.getBrandId(), po.getTemplateCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问卷模板被引用中，禁用失败");
            return responseData;
        }

        //修改状态为禁用状态
        CusUrMbrQuestionnaireTemplatePO disableTemplatePO = new CusUrMbrQuestionnaireTemplatePO();
        disableTemplatePO.setQuestionnaireTemplateId(po.getQuestionnaireTemplateId());
        disableTemplatePO.setDraftStatus(MbrQuestionnaireTemplateDraftStatusEnum.DISABLE.getCode());
        disableTemplatePO.setModifiedUserId(sysAccountPO.getSysAccountId());
        disableTemplatePO.setModifiedUserName(sysAccountPO.getName());
        disableTemplatePO.setModifiedDate(new Date());
        int result = cusUrMbrQuestionnaireTemplatePOMapper.updateByPrimaryKeySelective(disableTemplatePO);
        if (result > 0) {
            responseData.setData(Boolean.TRUE);
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("禁用问卷模板失败");
            responseData.setData(Boolean.FALSE);
        }
        return responseData;
    }

    /**
     * 查询调查问卷分析
     *
     * @param requestVO
     * @param sysAccountPO
     * @return
     */
    @Override
    public ResponseData<List<QuestionnaireAnalysisVO>> getQuestionnaireTempAnalysis(QuestionnaireAnalysisRequestVO requestVO, SysAccountPO sysAccountPO) {
        // Builds one analysis entry for each countable component in the template JSON. Counts come
        // from stored answers matched by template code plus component type and title, and also
        // option title for options, so two components with the same type and title share their
        // counts. The answer percentage is the component's fill count against the template's total
        // commits; for example, 80 fills out of 100 commits passes (80, 100) to
        // getPercentageForTwo.
        log.info("getQuestionnaireTempAnalysis#requestVO:{}", JacksonUtil.bean2Json(requestVO));
        ResponseData<List<QuestionnaireAnalysisVO>> responseData = new ResponseData<>();
        if (null == requestVO || StringUtils.isBlank(requestVO.getTemplateCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("模板code为空");
            return responseData;
        }

        CusUrMbrQuestionnaireTemplatePO templatePO = getTemplateByCode(requestVO.getTemplateCode(), sysAccountPO);
        if (null == templatePO) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问卷模板不存在");
            return responseData;
        }

        if (StringUtils.isBlank(templatePO.getTemplateJson())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问卷模板内容为空");
            return responseData;
        }

        // fastjson parses the stored JSON; its component list must be non-null for the loop below.
        SurveyQuestionnaireVO surveyQuestionnaireVO = JSON.parseObject(templatePO.getTemplateJson(), SurveyQuestionnaireVO.class);
        log.info("surveyQuestionnaireVO:{}", JacksonUtil.bean2Json(surveyQuestionnaireVO));

        if (null == surveyQuestionnaireVO) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问卷模板内容为空");
            return responseData;
        }
        //查询问卷模板提交总次数
        long questionnaireCommitTimes = cusUrMbrQuestionnaireOrderPOMapper
                .countCommitTimes(sysAccountPO.getSysCompanyId(), sysAccountPO.getBrandId(), requestVO.getTemplateCode());

        // The total commit count is taken once per request with the caller's company and brand,
        // and it is the denominator of every component's answer percentage.
        List<ComponentModuleVO> componentList = surveyQuestionnaireVO.getComponentList();
        List<QuestionnaireAnalysisVO> questionnaireAnalysisVOList = new ArrayList<>();
        for (ComponentModuleVO componentModuleVO : componentList) {
            if (!needAnalysis(componentModuleVO)) {
                continue;
            }
            QuestionnaireAnalysisVO questionnaireAnalysisVO = new QuestionnaireAnalysisVO();
            questionnaireAnalysisVO.setComponentType(componentModuleVO.getComponentType());
            questionnaireAnalysisVO.setComponentTitle(componentModuleVO.getComponentTitle());
            questionnaireAnalysisVO.setComponentRequired(componentModuleVO.getComponentRequired());
            //查询当前问题填写次数
            long currentComponentFillTimes = cusUrMbrQuestionnaireOrderDetailPOMapper
                    .countComponentFillTimesByParams(requestVO.getTemplateCode(), componentModuleVO.getComponentType(), componentModuleVO.getComponentTitle());
            questionnaireAnalysisVO.setAnswerPeopleTimes(currentComponentFillTimes);

            // Type 3 gets one entry per defined option, with its pick count and the share of this
            // component's fills that picked it; for example, 30 picks out of 120 fills passes (30,
            // 120) to getPercentageForTwo. Options nobody picked still appear, because the loop
            // runs over the template's options and not over the answers.
            if (3 == componentModuleVO.getComponentType()) {
                //选择题
                questionnaireAnalysisVO.setRadioType(componentModuleVO.getRadioType());
                List<ComponentOptionAnalysisVO> componentOptionAnalysisVOList = new ArrayList<>();
                List<ComponentOptionVO> optionList = componentModuleVO.getOptionList();
                // optionList must be non-null for choice and score components.
                for (ComponentOptionVO optionVO : optionList) {
                    ComponentOptionAnalysisVO optionAnalysisVO = new ComponentOptionAnalysisVO();
                    optionAnalysisVO.setOptionTitle(optionVO.getOptionTitle());
                    optionAnalysisVO.setOptionValue(optionVO.getOptionValue());
                    optionAnalysisVO.setCustomSwitch(optionVO.getCustomSwitch());
                    //如果是图片选项，设置图片链接
                    if (2 == componentModuleVO.getOptionsType()) {
                        optionAnalysisVO.setOptionImageUrl(optionVO.getOptionImageUrl());
                    }
                    //设置选项标签
                    if (BooleanUtils.isTrue(componentModuleVO.getLabelSwitch())) {
                        optionAnalysisVO.setOptionLabels(optionVO.getOptionLabels());
                    }
                    //统计当前选项提交次数，百分比
                    long commitTimes = cusUrMbrQuestionnaireOrderDetailPOMapper
                            .countOptionCommitTimesByParams(requestVO.getTemplateCode(), componentModuleVO.getComponentType(),
                                    componentModuleVO.getComponentTitle(), optionVO.getOptionTitle());
                    optionAnalysisVO.setCommitPeopleTimes(commitTimes);
                    //计算当前选项提交比率
                    optionAnalysisVO.setCommitPercentage(NumberUtil.getPercentageForTwo(commitTimes, currentComponentFillTimes));
                    componentOptionAnalysisVOList.add(optionAnalysisVO);
                }
                questionnaireAnalysisVO.setOptionList(componentOptionAnalysisVOList);
            } else if (5 == componentModuleVO.getComponentType()) {
                //计算平均总分=每个选项累计分数/总提交次数
                questionnaireAnalysisVO.setScoreType(componentModuleVO.getScoreType());

                List<ComponentOptionAnalysisVO> componentOptionAnalysisVOList = new ArrayList<>();
                List<ComponentOptionVO> optionList = componentModuleVO.getOptionList();
                log.info("optionList:{}", JacksonUtil.bean2Json(optionList));
                // The average score adds optionValue times the pick count for every option and
                // divides by the picks of all options, not by the component's fill count. For
                // example, value 5 picked 3 times and value 4 picked once give totalScore 19 and
                // totalTimes 4, passed to getProportionForTwo as (19, 4). Options with a null
                // value add picks to totalTimes but nothing to totalScore.
                long totalScore = 0;
                long totalTimes = 0;
                for (ComponentOptionVO optionVO : optionList) {
                    ComponentOptionAnalysisVO optionAnalysisVO = new ComponentOptionAnalysisVO();
                    optionAnalysisVO.setOptionTitle(optionVO.getOptionTitle());
                    optionAnalysisVO.setOptionValue(optionVO.getOptionValue());
                    //统计当前选项提交次数，百分比
                    long commitTimes = cusUrMbrQuestionnaireOrderDetailPOMapper
                            .countOptionCommitTimesByParams(requestVO.getTemplateCode(), componentModuleVO.getComponentType(),
                                    componentModuleVO.getComponentTitle(), optionVO.getOptionTitle());
                    optionAnalysisVO.setCommitPeopleTimes(commitTimes);
                    //计算当前选项提交比率
                    optionAnalysisVO.setCommitPercentage(NumberUtil.getPercentageForTwo(commitTimes, currentComponentFillTimes));
                    componentOptionAnalysisVOList.add(optionAnalysisVO);

                    if (null != optionVO.getOptionValue()) {
                        totalScore = totalScore + (optionVO.getOptionValue() * commitTimes);
                    }
                    //计算总提交次数
                    totalTimes = totalTimes + commitTimes;
                }
                log.info("getQuestionnaireTempAnalysis#totalScore:{},totalTimes:{}", totalScore, totalTimes);
                questionnaireAnalysisVO.setAvgScore(NumberUtil.getProportionForTwo(totalScore, totalTimes));
                questionnaireAnalysisVO.setOptionList(componentOptionAnalysisVOList);
            } else if (componentModuleVO.getComponentType() == 4
                    || componentModuleVO.getComponentType() == 6) {
                //日期填空和文本填空
                List<ComponentOptionAnalysisVO> componentOptionAnalysisVOList = new ArrayList<>();
                // Date and text answers have no fixed options, so a single placeholder option
                // titled member data is returned instead of per-answer counts.
                ComponentOptionAnalysisVO optionAnalysisVO = new ComponentOptionAnalysisVO();
                optionAnalysisVO.setOptionTitle("会员数据");
                componentOptionAnalysisVOList.add(optionAnalysisVO);
                questionnaireAnalysisVO.setOptionList(componentOptionAnalysisVOList);
            }
            //计算当前问题填写率（各问题填写率 = 当前问题填写次数 / 问卷模板提交总次数）
            questionnaireAnalysisVO.setAnswerPercentage(NumberUtil.getPercentageForTwo(currentComponentFillTimes,questionnaireCommitTimes));
            questionnaireAnalysisVOList.add(questionnaireAnalysisVO);
        }
        responseData.setData(questionnaireAnalysisVOList);
        return responseData;
    }

    /**
     * 问卷模板答卷列表
     *
     * @param requestVO
     * @param sysAccountPO
     * @return
     */
    @Override
    public ResponseData<PageInfo<CusUrMbrQuestionnaireOrderPO>> getQuestionnaireTempAnswerList(QuestionnaireAnalysisRequestVO requestVO, SysAccountPO sysAccountPO) {
        log.info("getQuestionnaireTempAnswerList#requestVO:{}", JacksonUtil.bean2Json(requestVO));
        ResponseData<PageInfo<CusUrMbrQuestionnaireOrderPO>> responseData = new ResponseData<>();
        // requestVO must be non-null here, because this method does not check it for null as the
        // analysis method does.
        if (StringUtils.isBlank(requestVO.getTemplateCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("模板code为空");
            return responseData;
        }
        if (null == getTemplateByCode(requestVO.getTemplateCode(), sysAccountPO)) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问卷模板不存在");
            return responseData;
        }
        // The template check runs before startPage, so PageHelper pages only the answer-list
        // query. The two 1L arguments go to the mapper unchanged, and the export passes the same
        // values.
        PageHelper.startPage(requestVO.getPageNum(), requestVO.getPageSize());
        List<CusUrMbrQuestionnaireOrderPO> list = cusUrMbrQuestionnaireOrderPOMapper.getQuestionnaireTempAnswerList(requestVO, 1L, 1L);
        // Masking edits the paged list in place, so the PageInfo built afterwards still gets the
        // paging totals that PageHelper attached to that list. isDesensitize is unboxed and must
        // be non-null.
        Boolean isDesensitize = storageCardService.getMemberDataDesensitizeByAccountConfig(sysAccountPO.getSysAccountId());
        if (isDesensitize && CollectionUtils.isNotEmpty(list)) {
            for (CusUrMbrQuestionnaireOrderPO po : list) {
                po.setMemberPhone(DesensitizeUtil.encrypt(po.getMemberPhone()));
            }
        }
        PageInfo<CusUrMbrQuestionnaireOrderPO> pageInfo = new PageInfo<>(list);
        responseData.setData(pageInfo);
        return responseData;
    }

    /**
     * 问卷模板答卷 会员明细导出 xlsx
     *
     * @param requestVO
     * @param sysAccountPO
     * @return
     */
    @Override
    public ResponseData<Boolean> memberAnswerDetailDataExport(QuestionnaireAnalysisRequestVO requestVO, SysAccountPO sysAccountPO) {
        // Checks run synchronously, and then two background threads build the file, so a success
        // response only means the export task was registered, not that the file exists. Any
        // exception before the threads start gives a failure with an export-error message;
        // exceptions in the reading thread are only logged.
        log.info("memberAnswerDetailDataExport#requestVO:{}", JacksonUtil.bean2Json(requestVO));
        ResponseData<Boolean> responseData = new ResponseData<>();
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        try {
            //校验当前用户的导出任务数量
            ResponseData<String> findFileTaskNumResponseData = fileTaskServiceRpc.findFileTaskNum(sysAccountPO.getSysAccountId());
            // A positive code from the task-count check counts as a refusal, and its code and
            // message are passed back unchanged.
            if (findFileTaskNumResponseData.getCode() > 0) {
                responseData.setCode(findFileTaskNumResponseData.getCode());
                responseData.setMessage(findFileTaskNumResponseData.getMessage());
                return responseData;
            }

            //查询模板信息
            if (StringUtils.isBlank(requestVO.getTemplateCode())) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("模板code为空");
                return responseData;
            }
            CusUrMbrQuestionnaireTemplatePO templatePO = getTemplateByCode(requestVO.getTemplateCode(), sysAccountPO);
            if (null == templatePO) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("问卷模板不存在");
                return responseData;
            }

            // This unpaged query loads every matching answer only to count them, and the streaming
            // reader runs the same mapper method again later. Zero rows fail with the no-data
            // message, and more than 100000 rows fail, so exactly 100000 is still allowed.
            List<CusUrMbrQuestionnaireOrderPO> cusUrMbrGiftCardVOS = cusUrMbrQuestionnaireOrderPOMapper.getQuestionnaireTempAnswerList(requestVO, 1L, 1L);
            long sum = cusUrMbrGiftCardVOS.size();
            if (sum == 0) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage(SysResponseEnum.OPERATE_FAILED_DATA_NOT_EXISTS.getMessage());
                return responseData;
            }
            if (sum > 100000) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("导出失败，数量最多为10万条");
                return responseData;
            }

            SurveyQuestionnaireVO surveyQuestionnaireVO = JSON.parseObject(templatePO.getTemplateJson(), SurveyQuestionnaireVO.class);
            if (null == surveyQuestionnaireVO) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("问卷模板内容为空");
                return responseData;
            }
            List<ComponentModuleVO> componentList = surveyQuestionnaireVO.getComponentList();
            // The task id comes from a random UUID's hashCode with the minus sign removed: a hash
            // of -12345 becomes the string 12345 and then the id 12345, so ids are non-negative.
            // The same value, as a string, is used as the file id.
            Long taskId = (long) Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
            FileTaskPo fileTaskPo = new FileTaskPo();
            fileTaskPo.setTaskId(taskId);
            fileTaskPo.setFileId(String.valueOf(taskId));
            // The task type code field holds the row count followed by the character 条, for
            // example 2500条.
            fileTaskPo.setTaskTypeCode(sum + "条");
            fileTaskPo.setTaskName("调查问卷会员明细导出");
            fileTaskPo.setSysBrandId(sysAccountPO.getBrandId());
            fileTaskPo.setCreateUserId(sysAccountPO.getSysAccountId());
            fileTaskPo.setCreateUserName(sysAccountPO.getName());
            // The task starts with file status 0 and file type EXPORT; this record is what the
            // finishing thread receives.
            fileTaskPo.setFileStatus(0L);
            fileTaskPo.setFileType("EXPORT");
            fileTaskPo.setValid(true);
            fileTaskServiceRpc.addFileTask(fileTaskPo);

            // One streaming writer, sized by the row count, is shared by the reading thread below
            // and the finishing thread after it; the reading thread tags it with the task id
            // first.
            StreamingExportExcelUtil<CusUrMbrQuestionnaireOrderPO> exportExcelUtil =
                    new StreamingExportExcelUtil<>(sum);
            // The masking flag is read once, before the threads start, and the row callback
            // captures it.
            Boolean isDesensitize = storageCardService.getMemberDataDesensitizeByAccountConfig(sysAccountPO.getSysAccountId());
            new Thread(() -> {
                try {
                    exportExcelUtil.setExportProcessId(taskId);
                    // The mapper method is found by reflection on the mapper object's runtime
                    // class. Its name and the parameter types QuestionnaireAnalysisRequestVO,
                    // Long, Long must match the mapper exactly, or getMethod throws and the export
                    // only logs an error. The bean name and requestVO are passed to read with it.
                    Method method = cusUrMbrQuestionnaireOrderPOMapper.getClass()
                            .getMethod("getQuestionnaireTempAnswerList",
                                    QuestionnaireAnalysisRequestVO.class,
                                    Long.class,
                                    Long.class);

                    exportExcelUtil.read("cusUrMbrQuestionnaireOrderPOMapper", method, (model, row) -> {
                        // The callback receives each model with its sheet row; row 0 is the
                        // header, and masking is skipped when the model is null.
                        if (isDesensitize && null != model) {
                            model.setMemberPhone(DesensitizeUtil.encrypt(model.getMemberPhone()));
                        }
                        //导出excel
                        if (row.getRowNum() == 0) {
                            Cell cell0 = row.createCell(0);
                            cell0.setCellValue("会员姓名");
                            Cell cell1 = row.createCell(1);
                            cell1.setCellValue("会员卡号");
                            Cell cell2 = row.createCell(2);
                            cell2.setCellValue("会员手机号");
                            Cell cell3 = row.createCell(3);
                            cell3.setCellValue("评价订单");
                            Cell cell4 = row.createCell(4);
                            cell4.setCellValue("评价门店");
                            Cell cell7 = row.createCell(5);
                            cell7.setCellValue("提交时间");

                            // Header columns 0 to 5 are fixed, then one column per countable
                            // template component in template order: with three such components,
                            // their titles go in columns 6, 7 and 8.
                            int i = 5;
                            for (ComponentModuleVO componentModuleVO : componentList) {
                                if (needAnalysis(componentModuleVO)) {
                                    i++;
                                    Cell cell = row.createCell(i);
                                    cell.setCellValue(componentModuleVO.getComponentTitle());
                                }
                            }
                        } else {
                            Cell cell0 = row.createCell(0);
                            cell0.setCellValue(model.getMemberName());
                            Cell cell1 = row.createCell(1);
                            cell1.setCellValue(model.getMemberCardNo());
                            Cell cell2 = row.createCell(2);
                            cell2.setCellValue(model.getMemberPhone());
                            Cell cell3 = row.createCell(3);
                            // The order number is shown only when questionnaireType is 1; any
                            // other type, or null, gets a dash.
                            cell3.setCellValue(null != model.getQuestionnaireType() && model.getQuestionnaireType() == 1 ? model.getOrderNo() : "-");
                            Cell cell4 = row.createCell(4);
                            cell4.setCellValue(model.getStoreName());
                            Cell cell5 = row.createCell(5);
                            cell5.setCellValue(DateUtils.dateFormatTime(model.getCreateDate()));

                            // Each answer's own stored JSON is parsed, not the template's; a null
                            // parse leaves an empty list, so only the six fixed cells are written.
                            SurveyQuestionnaireVO answerQuestionnaireVO = JSON.parseObject(model.getTemplateJsonOrder(), SurveyQuestionnaireVO.class);
                            List<ComponentModuleVO> answerComponentList = new ArrayList<>();
                            if (null != answerQuestionnaireVO) {
                                answerComponentList = answerQuestionnaireVO.getComponentList();
                            }
                            // Answer columns line up with the header only when the answer JSON
                            // holds the same countable components in the same order as the current
                            // template; handleAnswerComponent moves one column per component,
                            // starting at column 6.
                            int i = 5;
                            for (ComponentModuleVO answerComponentModule : answerComponentList) {
                                if (needAnalysis(answerComponentModule)) {
                                    i = handleAnswerComponent(row, i, answerComponentModule);
                                }
                            }
                        }
                    }, requestVO);
                } catch (Exception e) {
                    log.error("导出会员问卷明细异常:{}", ExceptionUtils.getStackTrace(e));
                }
            }).start();

            // The second thread finishes the export using the shared writer and the task record,
            // with the export name as file-name prefix; this method does not wait for either
            // thread.
            new Thread(() -> ExportExcelUtil.exportAndUpdateTask(fileTaskPo, exportExcelUtil, fileTaskServiceRpc, "调查问卷会员明细导出_")).start();

        } catch (Exception e) {
            log.error("memberAnswerDetailDataExport#error:{}", ExceptionUtils.getStackTrace(e));
            responseData.setMessage("导出异常");
            return responseData;
        }
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(Boolean.TRUE);
        responseData.setMessage("添加导出任务成功!");
        return responseData;
    }

    /**
     * Maps a template's draft status to a check status, for callers that pass company, brand and
     * code directly instead of an account. A missing or invalid template gives a failure code with
     * NOT_EXIST data. Draft gives NOT_ENABLED, released gives COMMON and disabled gives EXPIRED.
     * Any other status, including null, falls back to NOT_ENABLED with a success code.
     */
    @Override
    public ResponseData<Integer> checkQuestionnaireTempValid(QuestionnaireTempRequestVO vo) {
        log.info("checkQuestionnaireTempValid#vo:{}", JacksonUtil.bean2Json(vo));
        ResponseData<Integer> responseData = new ResponseData<>();
        CusUrMbrQuestionnaireTemplatePOExample example = new CusUrMbrQuestionnaireTemplatePOExample();
        example.createCriteria()
                .andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andTemplateCodeEqualTo(vo.getTemplateCode())
                .andValidEqualTo(SysConstants.TABLE_VALID_EFFECTIVE);
        List<CusUrMbrQuestionnaireTemplatePO> templateList = cusUrMbrQuestionnaireTemplatePOMapper.selectByExample(example);
        CusUrMbrQuestionnaireTemplatePO templatePO = null;
        if (templateList != null && templateList.size() > 0) {
            templatePO = templateList.get(0);
        }

        if (templatePO == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("模板不存在");
            responseData.setData(QuestionnaireTempCheckStatusEnum.NOT_EXIST.getCode());
            return responseData;
        }

        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        if (MbrQuestionnaireTemplateDraftStatusEnum.DRAFT.getCode().equals(templatePO.getDraftStatus())) {
            responseData.setData(QuestionnaireTempCheckStatusEnum.NOT_ENABLED.getCode());
            return responseData;
        } else if (MbrQuestionnaireTemplateDraftStatusEnum.RELEASED.getCode().equals(templatePO.getDraftStatus())) {
            responseData.setData(QuestionnaireTempCheckStatusEnum.COMMON.getCode());
            return responseData;
        } else if (MbrQuestionnaireTemplateDraftStatusEnum.DISABLE.getCode().equals(templatePO.getDraftStatus())) {
            responseData.setData(QuestionnaireTempCheckStatusEnum.EXPIRED.getCode());
            return responseData;
        } else {
            responseData.setData(QuestionnaireTempCheckStatusEnum.NOT_ENABLED.getCode());
        }
        return responseData;
    }


    /**
     * 根据订单类型查询问卷模板详情
     *
     * @param vo
     * @return
     */
    public ResponseData<CusUrMbrQuestionnaireTemplatePO> getTemplateByOrder(CusUrMbrEvalConfigVO vo) {
        // getEvalConfig runs with the request's paging, so the first config on that page decides
        // the template. If there is no config, or evaluationType is false, the response stays
        // empty with no data and no code set here; otherwise the template is looked up by brand
        // and that config's template code. evaluationType must be non-null.
        ResponseData<CusUrMbrQuestionnaireTemplatePO> responseData = new ResponseData<>();
        ResponseData<PageInfo<CusUrMbrEvaluationConfigPO>> configResponseData = getEvalConfig(vo);
        if (configResponseData.getData().getTotal() > 0) {
            CusUrMbrEvaluationConfigPO cusUrMbrEvaluationConfigPO = configResponseData.getData().getList().get(0);
            if (cusUrMbrEvaluationConfigPO.getEvaluationType()) {
                CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO = new CusUrMbrQuestionnaireTemplateVO();
                cusUrMbrQuestionnaireTemplateVO.setSysBrandId(vo.getSysBrandId());
                cusUrMbrQuestionnaireTemplateVO.setTemplateCode(cusUrMbrEvaluationConfigPO.getTemplateCode());
                responseData = getQuestionnaireTemplateByCode(cusUrMbrQuestionnaireTemplateVO);
            }
        }
        return responseData;
    }


    /**
     * 从微信获取小程序码链接
     *
     * @param brandId
     * @param tempCode
     * @param wxPath
     * @return
     */
    private String getWxUrl(Long brandId, String tempCode, String wxPath) {
        // The mini-program type is fixed to 10 and the scene carries the template code. The method
        // returns the remote response's data, which may be blank, and enableQuestionnaireTemplate
        // treats a blank value as failure.
        CreateMiniprgmQRCodeRequestVO createParam = new CreateMiniprgmQRCodeRequestVO();
        createParam.setSysBrandId(brandId);
        createParam.setMiniProgramType("10");
        createParam.setPath(wxPath);
        createParam.setScene(tempCode);
        log.info("enableTemplate#weiXin#createParam:" + JSON.toJSONString(createParam));
        ResponseData<String> qrCodeResponseData = qrCodeServiceFeign.createMiniprgmQRCode(createParam);
        log.info("enableTemplate#weiXin#result:" + JSON.toJSONString(qrCodeResponseData));
        return qrCodeResponseData.getData();
    }

    /**
     * 判断问卷模板是否被配置 或 被引用
     */

    private boolean haveReferenced(Long sysCompanyId, Long sysBrandId, String templateCode) {
        // The local config count runs first and returns early, so the remote task call is made
        // only when no evaluation config of the brand names the code. A null RPC response, or data
        // that is not true, counts as not referenced.
        log.info("haveReferenced#templateCode:{}", templateCode);
        //评价配置是否被引用
        long configCount = cusUrMbrEvaluationConfigPOMapper.countReferenceConfigNumByCode(sysBrandId, templateCode);
        if (configCount > 0) {
            return Boolean.TRUE;
        }

        //是否被任务引用
        ResponseData<Boolean> responseData = taskQuestionnaireServiceRpc.taskHaveReferenceTemplate(sysBrandId, templateCode);
        log.info("haveReferenced#responseData:{}", JacksonUtil.bean2Json(responseData));
        if (null != responseData && BooleanUtils.isTrue(responseData.getData())) {
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    /**
     * 是否需要统计模块
     *
     * @param componentModuleVO
     * @return
     */
    private boolean needAnalysis(ComponentModuleVO componentModuleVO) {
        // Only component types 3, 4, 5 and 6 are counted in analysis and given export columns; a
        // null module or any other type is skipped. componentType is unboxed, so a module with a
        // null type throws here.
        if (null == componentModuleVO) {
            return Boolean.FALSE;
        }
        if (3 == componentModuleVO.getComponentType()
                || 4 == componentModuleVO.getComponentType()
                || 5 == componentModuleVO.getComponentType()
                || 6 == componentModuleVO.getComponentType()) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 会员详情问卷模块写入xlsx文件
     *
     * @param row
     * @param i
     * @param answerComponentModule
     */
    private Integer handleAnswerComponent(Row row, int i, ComponentModuleVO answerComponentModule) {
        //只写入参与统计的问题类型
        i++;
        // The index moves forward before the cell is created, so each countable component takes
        // the next column even when the module is null or unanswered, which keeps later columns
        // aligned. The new index is returned for the next call.
        Cell cell = row.createCell(i);
        if (null == answerComponentModule) {
            return i;
        }
        //多选题和单选题结果值有区别
        boolean tempSelect = false;
        // radioType 2 marks a multi-select, whose picks are joined; any other value, or null, is
        // read as single choice.
        if (null != answerComponentModule.getRadioType()
                && answerComponentModule.getRadioType() == 2) {
            tempSelect = true;
        }
        String cellValue = "";
        List<ComponentOptionVO> optionList = answerComponentModule.getOptionList();
        if (answerComponentModule.getComponentType() == 3) {
            // optionList must be non-null for choice, score, date and text modules. Only options
            // whose checked flag is true are written; with none, the cell gets an empty string.
            List<ComponentOptionVO> checkedOptionList = optionList.stream().filter(item -> BooleanUtils.isTrue(item.getChecked())).collect(Collectors.toList());
            log.info("checkedOptionList:{}", JacksonUtil.bean2Json(checkedOptionList));
            if (CollectionUtils.isNotEmpty(checkedOptionList)) {
                cellValue = getOptionChooseValue(checkedOptionList, tempSelect);
            }
        } else if (answerComponentModule.getComponentType() == 5) {
            cellValue = getOptionCheckedValue(optionList, answerComponentModule.getScoreType());
        } else if (answerComponentModule.getComponentType() == 4) {
            // Date and text answers are stored in the first option, so the list must hold at least
            // one element.
            ComponentOptionVO dataOptionVO = optionList.get(0);
            cellValue = dataOptionVO.getSelectedDate();
        } else if (answerComponentModule.getComponentType() == 6) {
            ComponentOptionVO textOptionVO = optionList.get(0);
            cellValue = textOptionVO.getTextValue();
        }
        cell.setCellValue(cellValue);
        return i;
    }

    /**
     * 获取选择题的回答选项
     *
     * @param checkedOptionList
     * @return
     */
    private String getOptionChooseValue(List<ComponentOptionVO> checkedOptionList, boolean tempSelect) {
        StringBuilder value = new StringBuilder();
        if (CollectionUtils.isEmpty(checkedOptionList)) {
            return value.toString();
        }
        // Single choice writes only the first checked option, followed by a colon and its text
        // when the option allows custom input.
        if (!tempSelect) {
            //单选题
            ComponentOptionVO optionVO = checkedOptionList.get(0);
            value.append(optionVO.getOptionTitle());
            if (BooleanUtils.isTrue(optionVO.getCustomSwitch())) {
                value.append(":").append(optionVO.getTextValue());
            }
            return value.toString();
        }

        // Multi-select joins every checked option with 、 and then drops the trailing one: options
        // A and B, where B takes custom text x, build A、B:x、 and return A、B:x.
        for (ComponentOptionVO optionVO : checkedOptionList) {
            if (BooleanUtils.isTrue(optionVO.getCustomSwitch())) {
                value.append(optionVO.getOptionTitle()).append(":")
                        .append(optionVO.getTextValue()).append("、");
            } else {
                value.append(optionVO.getOptionTitle()).append("、");
            }
        }
        log.info("getOptionChooseValue#value:{}", value);
        if (value.toString().endsWith("、")) {
            return value.substring(0, value.toString().length() - 1);
        }
        return value.toString();
    }

    /**
     * 获取评分类问题 选中高亮值
     *
     * @param optionList
     * @param scoreType
     * @return
     */
    private String getOptionCheckedValue(List<ComponentOptionVO> optionList, Integer scoreType) {
        // Keeps the checked option with the highest optionValue above zero, shown as its title
        // with the value and a unit; scoreType 1 uses 星 and anything else 分. For example, checked
        // options Good (3) and Great (4) with scoreType 2 give Great(4分). If nothing is checked,
        // or every checked value is zero or less, the result is an empty string.
        int checkedNum = 0;
        String checkedShowStr = "";
        String typeShowStr = (null != scoreType && scoreType == 1) ? "星" : "分";
        for (ComponentOptionVO optionVO : optionList) {
            if (BooleanUtils.isTrue(optionVO.getChecked())
                    && null != optionVO.getOptionValue()
                    && optionVO.getOptionValue() > checkedNum) {
                checkedNum = optionVO.getOptionValue();
                checkedShowStr = optionVO.getOptionTitle() + "(" + checkedNum + "" + typeShowStr + ")";
            }
        }
        return checkedShowStr;
    }
}
