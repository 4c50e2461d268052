/*
 * Stores member questionnaire submissions (order evaluations, task questionnaires and general
 * questionnaires), reports answer statistics, exports answer details to a spreadsheet, and returns
 * a questionnaire with or without a member's earlier answers. There are two save families. save
 * and saveByTask take ready-made detail rows and go through saveCommon, saveCommonChildren and the
 * matrix branch. The three save*Questionnaire methods take a component tree and go through the
 * private saveCommonQuestionnaire, checkQuestionnaireTempValid and handleMemberLabels. Order and
 * task submissions are guarded by Redis keys written before saving, and every save path ends by
 * calling updateAnswerByTemplateCode on the template. getAnswerOrderListExport hands row writing
 * to handleTemplateChoiceQuestion and handleTemplateContentQuestion, whose returned column index
 * must advance the same way for header and data rows.
 */
package com.quatatec.customized.company.ur.members.service.impl;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import com.quatatec.centerstageservice.models.po.FileTaskPo;
import com.quatatec.centerstageservice.rpc.FileTaskServiceRpc;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.common.system.RedisManager;
import com.quatatec.customized.common.utils.ExportExcelUtil;
import com.quatatec.customized.common.utils.StreamingExportExcelUtil;
import com.quatatec.customized.company.ur.members.service.EvaluationOrderService;
import com.quatatec.customized.company.ur.members.service.StorageCardService;
import com.quatatec.customized.facade.enums.QuestionnaireTemplateTypeEnum;
import com.quatatec.customized.facade.enums.QuestionnaireTypeEnum;
import com.quatatec.customized.facade.enums.ur.members.MbrQuestionnaireTemplateDraftStatusEnum;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderDetailPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireOrderPOExample;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePOExample;
import com.quatatec.customized.facade.models.po.CusUrQuestionnaireOrderDetailRectanglePO;
import com.quatatec.customized.facade.models.po.CusUrQuestionnaireOrderDetailRectanglePOExample;
import com.quatatec.customized.facade.models.vo.CusUrMbrQuestionnaireTemplateVO;
import com.quatatec.customized.facade.models.vo.EvaluationOrderListRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationOrderRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationRectangleListVO;
import com.quatatec.customized.facade.models.vo.EvaluationRectangleVO;
import com.quatatec.customized.facade.models.vo.EvaluationSaveTempRequestVO;
import com.quatatec.customized.facade.models.vo.EvaluationSumChoolCoreVO;
import com.quatatec.customized.facade.models.vo.EvaluationSumChoolListVO;
import com.quatatec.customized.facade.models.vo.EvaluationSumChoolVO;
import com.quatatec.customized.facade.models.vo.EvaluationSumRectangleVO;
import com.quatatec.customized.facade.models.vo.EvaluationSumVO;
import com.quatatec.customized.facade.models.vo.questionnaire.ComponentModuleVO;
import com.quatatec.customized.facade.models.vo.questionnaire.ComponentOptionVO;
import com.quatatec.customized.facade.models.vo.questionnaire.LabelVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.QuestionnaireTempVO;
import com.quatatec.customized.facade.models.vo.questionnaire.SaveQuestionnaireRequestVO;
import com.quatatec.customized.facade.models.vo.questionnaire.SurveyQuestionnaireVO;
import com.quatatec.customized.mappers.CusUrMbrEvaluationConfigPOMapper;
import com.quatatec.customized.mappers.CusUrMbrQuestionnaireOrderDetailPOMapper;
import com.quatatec.customized.mappers.CusUrMbrQuestionnaireOrderPOMapper;
import com.quatatec.customized.mappers.CusUrMbrQuestionnaireTemplatePOMapper;
import com.quatatec.customized.mappers.CusUrQuestionnaireOrderDetailRectanglePOMapper;
import com.quatatec.members.facade.enums.EvaluateStatusEnum;
import com.quatatec.members.facade.service.qywxapi.MemberLabelApiService;
import com.quatatec.members.facade.service.ur.UrOrderApiService;
import com.quatatec.members.facade.ur.vo.UrOrderUpdateVo;
import com.quatatec.members.facade.utils.DesensitizeUtil;
import com.quatatec.members.facade.vo.qywx.UpdateMemberLabelVo;
import com.quatatec.mktcenterservice.models.bo.TaskAwardBO;
import com.quatatec.mktcenterservice.rpc.TaskQuestionnaireServiceRpc;
import com.quatatec.utils.commonutils.DateUtils;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.redisutils.RedisClient;
import com.quatatec.utils.responseinfo.PageInfo;
import com.quatatec.utils.responseinfo.ResponseData;
import com.quatatec.utils.tokens.SysAccountPO;
import com.quatatec.utils.tokens.TokenUtils;
import com.github.pagehelper.PageHelper;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.codehaus.jettison.json.JSONException;
import org.eclipse.jetty.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton whose mapper and RPC fields are injected once and shared by all requests; apart
 * from these, the class holds no fields, so each call works from its arguments, the database,
 * Redis and the remote services.
 */
@Service
public class EvaluationOrderServiceImpl implements EvaluationOrderService {

    private static final Logger log = LoggerFactory.getLogger(EvaluationOrderServiceImpl.class);

    @Autowired
    private CusUrMbrEvaluationConfigPOMapper cusUrMbrEvaluationConfigPOMapper;

    /**
     * Template table: read for the export header and the statistics total, checked for release
     * status, and updated through updateAnswerByTemplateCode after each submission.
     */
    @Autowired
    private CusUrMbrQuestionnaireTemplatePOMapper cusUrMbrQuestionnaireTemplatePOMapper;

    /**
     * Answer-record table: one row per submission, holding member, order, task and the submitted
     * JSON; it also runs the statistics and export list queries.
     */
    @Autowired
    private CusUrMbrQuestionnaireOrderPOMapper cusUrMbrQuestionnaireOrderPOMapper;

    /**
     * Per-question answer rows; saveCommon, saveCommonChildren and the private
     * saveCommonQuestionnaire insert one row per option or per question into it.
     */
    @Autowired
    private CusUrMbrQuestionnaireOrderDetailPOMapper cusUrMbrQuestionnaireOrderDetailPOMapper;

    /**
     * Matrix-question cells keyed by template, brand, company, question serial, column and line;
     * saveCommon fills them and getAnswerSum aggregates them.
     */
    @Autowired
    private CusUrQuestionnaireOrderDetailRectanglePOMapper cusUrQuestionnaireOrderDetailRectanglePOMapper;

    /**
     * File-task service: decides whether the account may start another export and records the
     * export task that ExportExcelUtil later updates.
     */
    @Autowired
    private FileTaskServiceRpc fileTaskServiceRpc;

    /**
     * Marks the evaluated order as evaluated after an order submission.
     */
    @Autowired
    private UrOrderApiService urOrderApiService;

    /**
     * Grants the task reward after a task submission; its response is returned to the caller
     * unchanged.
     */
    @Autowired
    private TaskQuestionnaireServiceRpc taskQuestionnaireServiceRpc;

    /**
     * Supplies the per-account flag that decides whether member phone numbers are masked in list
     * and export output.
     */
    @Autowired
    private StorageCardService storageCardService;

    /**
     * Receives the labels collected from a submission in handleMemberLabels.
     */
    @Autowired
    private MemberLabelApiService memberLabelApiService;

    @Override
    public ResponseData<String> save(EvaluationSaveTempRequestVO vo) {
        // Order evaluation submission in the detail-row format. The Redis key is checked and then
        // set with an expiry of 300 before anything is written, so a second call for the same
        // order number returns REPEAT_FAILED while the key lives. The key is not removed here, so
        // it also blocks resubmission after a successful save until it expires. The prefix is
        // shared with saveOrderQuestionnaire, so the two paths block each other for the same
        // order.
        ResponseData<String> responseData = new ResponseData<>();
        RedisClient redisClient = RedisManager.getInstince();
        boolean exists = redisClient.exists("EVALUATIONORDER" + vo.getOrderNo());
        if (exists) {
            responseData.setCode(SysResponseEnum.REPEAT_FAILED.getCode());
            responseData.setMessage("已在保存中");
            return responseData;
        }
        redisClient.set("EVALUATIONORDER" + vo.getOrderNo(), "Y", 300L);
        // The key is already set when saveCommon runs; an exception from saveCommon propagates, so
        // the order status update below is not reached and the key stays until it expires.
        saveCommon(vo);
        //订单评价状态 更新为已评价
        UrOrderUpdateVo urOrderUpdateVo = new UrOrderUpdateVo();
        urOrderUpdateVo.setSysCompanyId(vo.getSysCompanyId());
        urOrderUpdateVo.setBrandId(vo.getSysBrandId());
        urOrderUpdateVo.setOrderNo(vo.getOrderNo());
        urOrderUpdateVo.setEvaluateStatusEnum(EvaluateStatusEnum.ALREADY_EVALUATE);
        urOrderApiService.updateOrderEvaluate(urOrderUpdateVo);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    @Override
    public ResponseData saveByTask(EvaluationSaveTempRequestVO vo) {
        // Task questionnaire submission in the detail-row format. The guard key is the prefix
        // followed directly by task id and member code, so a member can submit a given task once
        // per key lifetime. After saveCommon, the reward request carries the member code as
        // property code, and the reward service's response, including any failure code, becomes
        // this method's response.
        ResponseData responseData = new ResponseData();
        RedisClient redisClient = RedisManager.getInstince();
        boolean exists = redisClient.exists("EVALUATIONTASK" + vo.getMktTaskId() + vo.getMemberCode());
        if (exists) {
            responseData.setCode(SysResponseEnum.REPEAT_FAILED.getCode());
            responseData.setMessage("已在提交中");
            return responseData;
        }
        redisClient.set("EVALUATIONTASK" + vo.getMktTaskId() + vo.getMemberCode(), "Y", 300L);
        saveCommon(vo);
        TaskAwardBO taskAwardBO = new TaskAwardBO();
        taskAwardBO.setSysCompanyId(vo.getSysCompanyId());
        taskAwardBO.setSysBrandId(vo.getSysBrandId());
        taskAwardBO.setPropertyCode(vo.getMemberCode());
        taskAwardBO.setMktTaskId(vo.getMktTaskId());
        return taskQuestionnaireServiceRpc.doTaskQuestionnaire(taskAwardBO);
    }

    /**
     * 跳题填写记录存储
     *
     * @param orderPO
     * @param tempSkipValueJson
     * @throws JSONException
     */
    private void saveCommonChildren(CusUrMbrQuestionnaireOrderPO orderPO, String tempSkipValueJson) throws JSONException {
        // Persists the answers to skip (follow-up) questions. tempSkipValueJson is a JSON array
        // whose elements are serialized detail rows, and blank input returns at once. Each element
        // that is blank, "{}" or an empty object is skipped. Every other element becomes a detail
        // row that inherits company, brand, template and order number from the answer record. Its
        // own tempSkipValueJson is then handled by a recursive call, so nested follow-ups are
        // stored depth first and recursion ends at a level with no skip JSON.
        if (StringUtils.isBlank(tempSkipValueJson))
            return;
        com.alibaba.fastjson.JSONArray tempSkipValueArr = com.alibaba.fastjson.JSONArray.parseArray(tempSkipValueJson);
        if (tempSkipValueArr == null)
            return;
        for (int i = 0; i < tempSkipValueArr.size(); i++) {
            String tempSkipValueStr = tempSkipValueArr.getString(i);
            // The string tests catch blank values and a literal "{}" without parsing; the parse
            // catches objects that are empty only after whitespace, such as "{ }". An element that
            // is not a JSON object makes parseObject throw, and that exception leaves this method.
            if (StringUtils.isBlank(tempSkipValueStr) || "{}".equals(tempSkipValueStr) || com.alibaba.fastjson.JSONObject.parseObject(tempSkipValueStr).size() <= 0)
                continue;

            CusUrMbrQuestionnaireOrderDetailPO detailChildrenPO = com.alibaba.fastjson.JSONObject.parseObject(tempSkipValueStr, CusUrMbrQuestionnaireOrderDetailPO.class);
            detailChildrenPO.setCreateDate(new Date());
            detailChildrenPO.setSysCompanyId(orderPO.getSysCompanyId());
            detailChildrenPO.setSysBrandId(orderPO.getSysBrandId());
            detailChildrenPO.setTemplateCode(orderPO.getTemplateCode());
            detailChildrenPO.setTemplateName(orderPO.getTemplateName());
            detailChildrenPO.setOrderNo(orderPO.getOrderNo());
            // Only children with option content write rows; a child without tempContent writes
            // nothing, but its own nested skip answers are still processed by the recursive call
            // below.
            if (StringUtils.isNotBlank(detailChildrenPO.getTempContent())) {
                // The array is parsed once before the loop, so overwriting tempContent on the same
                // object inside the loop does not change what is iterated.
                JSONArray arr = new JSONArray(detailChildrenPO.getTempContent());
                // tempContent is an array of single-key objects such as [{"A":"1"},{"B":"0"}];
                // each object yields one inserted row whose tempName is the key and tempContent
                // the value, here two rows A=1 and B=0. The same PO is inserted repeatedly with
                // only these two fields changed, and if an object had several keys only the last
                // key read would be stored.
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject jsonObject = arr.getJSONObject(j);
                    for (Iterator it = jsonObject.keys(); it.hasNext(); ) {
                        String key = (String) it.next();
                        detailChildrenPO.setTempName(key);
                        detailChildrenPO.setTempContent(jsonObject.getString(key));
                    }
                    cusUrMbrQuestionnaireOrderDetailPOMapper.insertSelective(detailChildrenPO);
                }
            }
            saveCommonChildren(orderPO, detailChildrenPO.getTempSkipValueJson());
        }
    }

    /**
     * 保存问卷填写记录
     *
     * @param vo
     */
    private void saveCommon(EvaluationSaveTempRequestVO vo) {
        // Stores a detail-row submission: one answer record, then rows for each entry of
        // templateList by question type, then one updateAnswerByTemplateCode call on the template.
        // The record PO is built by serializing the request with fastjson and reading it back with
        // Jackson, so every field whose JSON name matches is copied.
        CusUrMbrQuestionnaireOrderPO po = (CusUrMbrQuestionnaireOrderPO) JacksonUtil.json2Objs(com.alibaba.fastjson.JSONObject.toJSONString(vo), CusUrMbrQuestionnaireOrderPO.class);
        po.setCreateDate(new Date());
        // 问卷填写记录
        cusUrMbrQuestionnaireOrderPOMapper.insertSelective(po);
        // Each detail row first takes company, brand, template and order number from the record,
        // replacing whatever the client sent in those fields. Type 1 rows are expanded per option,
        // type 7 rows go to the matrix table, and every other type is inserted as received.
        for (CusUrMbrQuestionnaireOrderDetailPO detailPO : vo.getTemplateList()) {
            detailPO.setCreateDate(new Date());
            detailPO.setSysCompanyId(po.getSysCompanyId());
            detailPO.setSysBrandId(po.getSysBrandId());
            detailPO.setTemplateCode(po.getTemplateCode());
            detailPO.setTemplateName(po.getTemplateName());
            detailPO.setOrderNo(po.getOrderNo());
            if (detailPO.getTempType() == 1) {//如果是选择
                try {
                    // Type 1 options are expanded as in saveCommonChildren: one row per object
                    // with the key as tempName and the value as tempContent, e.g.
                    // [{"Red":"1"},{"Blue":"0"}] gives two rows. The question's skip answers are
                    // then stored through saveCommonChildren.
                    JSONArray arr = new JSONArray(detailPO.getTempContent());
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        for (Iterator it = jsonObject.keys(); it.hasNext(); ) {
                            String key = (String) it.next();
                            detailPO.setTempName(key);
                            detailPO.setTempContent(jsonObject.getString(key));

                        }
                        cusUrMbrQuestionnaireOrderDetailPOMapper.insertSelective(detailPO);

                    }
                    saveCommonChildren(po, detailPO.getTempSkipValueJson());
                } catch (JSONException e) {
                    // A JSONException abandons only the rest of this question; rows already
                    // inserted stay, and the loop moves on to the next detail row.
                    e.printStackTrace();
                }
            } else if (detailPO.getTempType() == 7) {
                try {
                    // Type 7 is a matrix question. tempName holds the columns as single-key
                    // objects whose value lists one number per line, e.g. [{"Good":"[1,0]"}], and
                    // tempContent holds the lines as single-key objects carrying the line names.
                    // Cells are looked up by template, brand, company and question serial, not by
                    // order, so the first submission for a question creates its cells and later
                    // submissions only call updateCheckNumber.
                    Boolean isSave = false;
                    CusUrQuestionnaireOrderDetailRectanglePOExample example = new CusUrQuestionnaireOrderDetailRectanglePOExample();
                    example.createCriteria().andTemplateCodeEqualTo(detailPO.getTemplateCode())
                            .andSysBrandIdEqualTo(detailPO.getSysBrandId())
                            .andSysCompanyIdEqualTo(detailPO.getSysCompanyId())
                            .andTempSerialEqualTo(detailPO.getTempSerial());
                    List<CusUrQuestionnaireOrderDetailRectanglePO> rectanglePOList = cusUrQuestionnaireOrderDetailRectanglePOMapper.selectByExample(example);
                    // isSave becomes true when any cell already exists for this question.
                    if (rectanglePOList != null && rectanglePOList.size() > 0) {
                        isSave = true;
                    }

                    // Both arrays are parsed before any cell is written, so malformed JSON in
                    // either one skips the whole question through the JSONException handler.
                    JSONArray row = new JSONArray(detailPO.getTempName());
                    JSONArray arr = new JSONArray(detailPO.getTempContent());
                    for (int i = 0; i < row.length(); i++) {
                        JSONObject jsonObject = row.getJSONObject(i);
                        Iterator it = jsonObject.keys();
                        // Only the first key of each column object is read; an object with no keys
                        // is logged and skipped.
                        if (it.hasNext()) {
                            String key = (String) it.next();
                            CusUrQuestionnaireOrderDetailRectanglePO rectangPO = new CusUrQuestionnaireOrderDetailRectanglePO();
                            rectangPO.setColName(key);
                            // colSerial is the 1-based position of the column object in tempName.
                            rectangPO.setColSerial(i + 1);
                            rectangPO.setTemplateCode(detailPO.getTemplateCode());
                            rectangPO.setTemplateName(detailPO.getTemplateName());
                            rectangPO.setTempSerial(detailPO.getTempSerial());
                            rectangPO.setSysCompanyId(detailPO.getSysCompanyId());
                            rectangPO.setSysBrandId(detailPO.getSysBrandId());
                            rectangPO.setTempTitle(detailPO.getTempTitle());
                            rectangPO.setTempDetail(detailPO.getTempDetail());
                            rectangPO.setTempStyle(detailPO.getTempStyle());
                            rectangPO.setValid(true);
                            String tempContent = jsonObject.getString(key);
                            if (io.searchbox.strings.StringUtils.isNotBlank(tempContent) && tempContent.contains(",")) {
                                tempContent = tempContent.substring(1, tempContent.length() - 1);
                                String[] split = tempContent.split(",");
                                // The same PO is reused for every line, with only lineSerial,
                                // checkNumber and the dates changing, so each insert or update
                                // sees the column fields set above.
                                for (int l = 0; l < split.length; l++) {
                                    rectangPO.setLineSerial(l + 1);
                                    Integer content = Integer.parseInt(split[l]);
                                    // When cells exist, only positive answers are sent to
                                    // updateCheckNumber with checkNumber 1, and zero answers are
                                    // skipped. When none exist, every line gets a new cell with
                                    // checkNumber 1 for a positive answer and 0 otherwise, stamped
                                    // with this submission's order number.
                                    if (content > 0 && isSave) {
                                        rectangPO.setCheckNumber(1);
                                        rectangPO.setModifiedDate(new Date());
                                        cusUrQuestionnaireOrderDetailRectanglePOMapper.updateCheckNumber(rectangPO);
                                    } else if (!isSave) {
                                        if (content > 0) {
                                            rectangPO.setCheckNumber(1);
                                        } else {
                                            rectangPO.setCheckNumber(0);
                                        }
                                        rectangPO.setOrderNo(detailPO.getOrderNo());
                                        rectangPO.setCreateDate(new Date());
                                        cusUrQuestionnaireOrderDetailRectanglePOMapper.insertSelective(rectangPO);
                                    }
                                }
                            } else {
                                log.error("temp order answer line is error! columnName:{},orderNo:{},templateCode:{}", key, detailPO.getOrderNo(), detailPO.getTemplateCode());
                            }
                        }
                        else {
                            log.error("temp order answer column is error! orderNo:{},templateCode:{}", detailPO.getOrderNo(), detailPO.getTemplateCode());
                        }
                    }
                    // This continue belongs to the outer loop over templateList: when the cells
                    // already existed, line names are not written again and the method moves to
                    // the next question.
                    if (isSave) {
                        continue;
                    }
                    // Runs only when the cells were created just now. Each line object in
                    // tempContent supplies its name, and updateLineNameBySerial is called once per
                    // value position with lineSerial i+1 and colSerial c+1, labelling the cells
                    // inserted above. The value is split the same way as the column values, so it
                    // too needs a comma to be used.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        Iterator it = jsonObject.keys();
                        if (it.hasNext()) {
                            String key = (String) it.next();
                            CusUrQuestionnaireOrderDetailRectanglePO rectangPO = new CusUrQuestionnaireOrderDetailRectanglePO();
                            //存数据
                            rectangPO.setSysCompanyId(detailPO.getSysCompanyId());
                            rectangPO.setSysBrandId(detailPO.getSysBrandId());
                            rectangPO.setOrderNo(detailPO.getOrderNo());
                            rectangPO.setTemplateCode(detailPO.getTemplateCode());
                            rectangPO.setTempSerial(detailPO.getTempSerial());
                            rectangPO.setLineSerial(i + 1);
                            rectangPO.setLineName(key);
                            String tempContent = jsonObject.getString(key);
                            if (io.searchbox.strings.StringUtils.isNotBlank(tempContent) && tempContent.contains(",")) {
                                tempContent = tempContent.substring(1, tempContent.length() - 1);
                                String[] split = tempContent.split(",");
                                for (int c = 0; c < split.length; c++) {
                                    rectangPO.setColSerial(c + 1);
                                    cusUrQuestionnaireOrderDetailRectanglePOMapper.updateLineNameBySerial(rectangPO);
                                }
                            } else {
                                log.error("temp order answer line is error! LineName:{},orderNo:{},templateCode:{}", key, detailPO.getOrderNo(), detailPO.getTemplateCode());
                            }
                        }
                        else {
                            log.error("temp order answer line is error! orderNo:{},templateCode:{}", detailPO.getOrderNo(), detailPO.getTemplateCode());
                        }
                    }

                } catch (JSONException e) {
                    log.error("error:" + e);
                    e.printStackTrace();
                }
            } else {
                // Any other question type is stored as one row exactly as received, after the ids
                // were copied.
                cusUrMbrQuestionnaireOrderDetailPOMapper.insertSelective(detailPO);
            }
        }
        //更新问卷答题情况
        CusUrMbrQuestionnaireTemplatePO cusUrMbrQuestionnaireTemplatePo = new CusUrMbrQuestionnaireTemplatePO();
        cusUrMbrQuestionnaireTemplatePo.setSysCompanyId(vo.getSysCompanyId());
        cusUrMbrQuestionnaireTemplatePo.setSysBrandId(vo.getSysBrandId());
        cusUrMbrQuestionnaireTemplatePo.setTemplateCode(vo.getTemplateCode());
        // Runs once per submission, after all detail rows, however many questions were skipped by
        // parse errors.
        cusUrMbrQuestionnaireTemplatePOMapper.updateAnswerByTemplateCode(cusUrMbrQuestionnaireTemplatePo);
    }

    @Override
    public ResponseData<CusUrMbrQuestionnaireOrderPO> getAnswerOrderDetail(EvaluationOrderRequestVO vo) {
        log.info("enter EvaluationOrderServiceImpl getAnswerOrderDetail param {}", JacksonUtil.bean2Json(vo));
        // Returns the first answer record matching company, brand and order number, or null data
        // when there is none. The response code is left at its default in both cases, so callers
        // have to test the data rather than the code.
        ResponseData<CusUrMbrQuestionnaireOrderPO> responseData = new ResponseData<>();
        CusUrMbrQuestionnaireOrderPOExample example = new CusUrMbrQuestionnaireOrderPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andOrderNoEqualTo(vo.getOrderNo());
        List<CusUrMbrQuestionnaireOrderPO> selectByExample = cusUrMbrQuestionnaireOrderPOMapper.selectByExample(example);
        if (selectByExample != null && selectByExample.size() > 0) {
            responseData.setData(selectByExample.get(0));
        } else {
            responseData.setData(null);
        }
        return responseData;
    }

    /**
     * 导出问卷结果明细
     *
     * @param vo
     * @return
     */
    @Override
    public ResponseData<PageInfo<CusUrMbrQuestionnaireOrderPO>> getAnswerOrderListExport(EvaluationOrderListRequestVO vo, HttpServletRequest request) {
        // Starts an asynchronous spreadsheet export and returns as soon as the task is registered,
        // while the rows are written on background threads. The code starts as FAILED so every
        // early return and the catch block report failure, and only the end of the method sets
        // SUCCESS. The company and brand filters are taken from the logged-in account, replacing
        // whatever the request carried.
        ResponseData<PageInfo<CusUrMbrQuestionnaireOrderPO>> responseData = new ResponseData<>();
        SysAccountPO sysAccountPO = TokenUtils.getStageUser(request);
        //查询任务下载数量
        responseData.setCode(SysResponseEnum.FAILED.getCode());
        vo.setSysCompanyId(sysAccountPO.getSysCompanyId());
        vo.setSysBrandId(sysAccountPO.getBrandId());
        try {
            // A positive code from findFileTaskNum means the account may not start another export
            // now; that code and message are passed through unchanged.
            ResponseData<String> findFileTaskNumResponseData = fileTaskServiceRpc.findFileTaskNum(sysAccountPO.getSysAccountId());
            if (findFileTaskNumResponseData.getCode() > 0) {
                responseData.setCode(findFileTaskNumResponseData.getCode());
                responseData.setMessage(findFileTaskNumResponseData.getMessage());
                return responseData;
            }
            CusUrMbrQuestionnaireTemplateVO cusUrMbrQuestionnaireTemplateVO = new CusUrMbrQuestionnaireTemplateVO();
            cusUrMbrQuestionnaireTemplateVO.setTemplateCode(vo.getTemplateCode());
            cusUrMbrQuestionnaireTemplateVO.setSysBrandId(vo.getSysBrandId());
            // The template's own JSON supplies the question list for the header row; each data row
            // later uses the JSON stored with its own answer record instead.
            CusUrMbrQuestionnaireTemplatePO cusUrMbrQuestionnaireTemplatePO = cusUrMbrQuestionnaireTemplatePOMapper.getQuestionnaireTemplateByCode(cusUrMbrQuestionnaireTemplateVO);
            com.alibaba.fastjson.JSONObject templateListJson = com.alibaba.fastjson.JSONObject.parseObject(cusUrMbrQuestionnaireTemplatePO.getTemplateJson());
            List<CusUrMbrQuestionnaireOrderDetailPO> templateList = com.alibaba.fastjson.JSONObject.parseArray(templateListJson.get("templateList").toString(), CusUrMbrQuestionnaireOrderDetailPO.class);
            // This query loads the matching records only to count them; the export thread later
            // invokes the same mapper method through reflection to stream the rows. More than
            // 100000 records refuses the export.
            List<CusUrMbrQuestionnaireOrderPO> cusUrMbrGiftCardVOS = cusUrMbrQuestionnaireOrderPOMapper.getAnswerOrderList(vo, 1l, 1l);
            long sum = cusUrMbrGiftCardVOS.size();
            if (sum > 100000l) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("导出失败，数量最多为10万条");
                return responseData;
            }
            // The task id comes from a random UUID's hashCode with any minus sign removed, so the
            // id is never negative; the same value serves as file id and export process id.
            Long taskId = (long) Integer.parseInt(String.valueOf(UUID.randomUUID().hashCode()).replaceAll("-", ""));
            final FileTaskPo fileTaskPo = new FileTaskPo();
            fileTaskPo.setTaskId(taskId);
            fileTaskPo.setFileId(String.valueOf(taskId));
            // The task type code carries the record count, e.g. "2500条" for 2500 records.
            fileTaskPo.setTaskTypeCode(sum + "条");
            fileTaskPo.setTaskName("问券订单评价信息");
            if (sysAccountPO != null) {
                fileTaskPo.setSysBrandId(sysAccountPO.getBrandId());
                fileTaskPo.setCreateUserId(sysAccountPO.getSysAccountId());
                fileTaskPo.setCreateUserName(sysAccountPO.getName());
            }
            // The task is registered with status 0 before either thread starts, so ExportExcelUtil
            // has a task record to update.
            fileTaskPo.setFileStatus(0L);
            fileTaskPo.setFileType("EXPORT");
            fileTaskPo.setValid(true);
            fileTaskServiceRpc.addFileTask(fileTaskPo);
            // The streaming writer is sized with the count. The reader thread fills it through
            // read, and the second thread passes it to exportAndUpdateTask together with
            // fileTaskPo, so both threads share these two objects.
            StreamingExportExcelUtil<CusUrMbrQuestionnaireOrderPO> exportExcelUtil = new StreamingExportExcelUtil<>(sum);
            //查询配置
            Boolean isDesensitize = storageCardService.getMemberDataDesensitizeByAccountConfig(sysAccountPO.getSysAccountId());
            new Thread(() -> {
                try {
                    exportExcelUtil.setExportProcessId(taskId);
                    // getAnswerOrderList is looked up by name and by its
                    // (EvaluationOrderListRequestVO, Long, Long) signature on the mapper's runtime
                    // class. read receives it with the mapper's bean name and vo so the streaming
                    // util can run the query itself. Exceptions on this thread are only printed,
                    // because the request has already returned.
                    Method method = cusUrMbrQuestionnaireOrderPOMapper.getClass().getMethod("getAnswerOrderList",new Class[]{EvaluationOrderListRequestVO.class,Long.class,Long.class});
                    exportExcelUtil.read("cusUrMbrQuestionnaireOrderPOMapper", method, (CusUrMbrQuestionnaireOrderPO model, Row row) -> {
                        //根据配置加密
                        if (isDesensitize && null != model) {
                            model.setMemberPhone(DesensitizeUtil.encrypt(model.getMemberPhone()));
                        }
                        // Row 0 is the header: eight fixed columns 0 to 7, then columns for each
                        // template question in order. Columns are advanced with a running index i
                        // that starts at 7; each helper pre-increments it and returns the last
                        // column it used, so the next question begins at the following column.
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
                            Cell cell5 = row.createCell(5);
                            cell5.setCellValue("评价导购");
                            Cell cell6 = row.createCell(6);
                            cell6.setCellValue("导购编号");
                            Cell cell7 = row.createCell(7);
                            cell7.setCellValue("提交时间");
                            int i = 7;
                            for (CusUrMbrQuestionnaireOrderDetailPO orderDetail : templateList) {
                                // Type 1 questions take a title column, one column per option and
                                // columns for their skip questions; type 7 matrices take a title
                                // column and one column per line. If a helper throws, the error is
                                // logged and i keeps the value it had before that question, so the
                                // next question starts where the failed one started.
                                if ("1".equals(orderDetail.getTempType().toString())) {
                                    try {
                                        i = handleTemplateChoiceQuestion(row, i, orderDetail, true);
                                    } catch (Exception e) {
                                        log.error("method handleTemplateChoiceQuestion error:" + e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else if ("7".equals(orderDetail.getTempType().toString())) {
                                    try {
                                        i = handleTemplateContentQuestion(row, i, orderDetail, true);
                                    } catch (Exception e) {
                                        log.error("method handleTemplateContentQuestion title error:" + ExceptionUtils.getStackTrace(e));
                                    }
                                } else if ("235".contains(orderDetail.getTempType().toString())) {
                                    i++;
                                    Cell cell = row.createCell(i);
                                    cell.setCellValue(orderDetail.getTempTitle());
                                }
                            }
                        } else {
                            // Data rows fill the same fixed columns from the record, then walk the
                            // question list stored with this record. That list needs the same
                            // order and shape as the template's list for cells to land under their
                            // headers.
                            Cell cell0 = row.createCell(0);
                            cell0.setCellValue(model.getMemberName());
                            Cell cell1 = row.createCell(1);
                            cell1.setCellValue(model.getMemberCode());
                            Cell cell2 = row.createCell(2);
                            cell2.setCellValue(model.getMemberPhone());
                            Cell cell3 = row.createCell(3);
                            cell3.setCellValue(model.getOrderNo());
                            Cell cell4 = row.createCell(4);
                            cell4.setCellValue(model.getStoreName());
                            Cell cell5 = row.createCell(5);
                            cell5.setCellValue(model.getShopGuideName());
                            Cell cell6 = row.createCell(6);
                            cell6.setCellValue(model.getShopGuideCode());
                            Cell cell7 = row.createCell(7);
                            cell7.setCellValue(DateUtils.dateFormatTime(model.getCreateDate()));
                            // The submitted JSON is parsed again for every row, and its
                            // templateList is read the same way as the template's in the header
                            // branch.
                            com.alibaba.fastjson.JSONObject templateListJs = com.alibaba.fastjson.JSONObject.parseObject(model.getTemplateJsonOrder());
                            List<CusUrMbrQuestionnaireOrderDetailPO> list = com.alibaba.fastjson.JSONObject.parseArray(templateListJs.get("templateList").toString(), CusUrMbrQuestionnaireOrderDetailPO.class);
                            int i = 7;
                            for (CusUrMbrQuestionnaireOrderDetailPO orderDetail : list) {
                                if ("1".equals(orderDetail.getTempType().toString())) {
                                    try {
                                        i = handleTemplateChoiceQuestion(row, i, orderDetail, false);
                                    } catch (Exception e) {
                                        log.error("method handleTemplateChoiceQuestion error:" + e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else if ("7".equals(orderDetail.getTempType().toString())) {
                                    try {
                                        i = handleTemplateContentQuestion(row, i, orderDetail, false);
                                    } catch (Exception e) {
                                        log.error("method handleTemplateContentQuestion value error:" + ExceptionUtils.getStackTrace(e));
                                    }
                                } else if ("235".contains(orderDetail.getTempType().toString())) {
                                    i++;
                                    Cell cell = row.createCell(i);
                                    // Type 5 advances the column but leaves the cell empty,
                                    // keeping the count equal to the header's; types 2 and 3 write
                                    // tempContent.
                                    if (orderDetail.getTempType() != 5) {
                                        cell.setCellValue(orderDetail.getTempContent());
                                    }
                                }
                            }
                        }
                    }, vo);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }).start();
            // The second thread gives the writer and the task to ExportExcelUtil, which runs
            // alongside the reader thread and updates the file task through fileTaskServiceRpc.
            new Thread(() -> ExportExcelUtil.exportAndUpdateTask(fileTaskPo, exportExcelUtil
                    , fileTaskServiceRpc, "问券订单评价导出_")).start();
        } catch (Exception e) {
            // Any exception before the threads start, including a missing template or a failing
            // count query, is logged and returned as a failure with the generic export-error
            // message.
            log.error("method getAnswerOrderListExport error:" + e.getMessage());
            responseData.setMessage("导出异常");
            return responseData;
        }
        // The success code comes from the shared utils enum, not the module's SysResponseEnum used
        // elsewhere in this method.
        responseData.setCode(com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage("添加导出任务成功!");
        return responseData;
    }


    @Override
    public ResponseData<PageInfo<CusUrMbrQuestionnaireOrderPO>> getAnswerOrderList(EvaluationOrderListRequestVO vo, SysAccountPO sysAccountPO) {
        // Returns one page of answer records. PageHelper.startPage applies to the next query run
        // on this thread, so it has to stay directly before the mapper call; another query placed
        // between them would be paged instead. Phones are masked in place when the account's flag
        // is on, before the list is wrapped.
        ResponseData<PageInfo<CusUrMbrQuestionnaireOrderPO>> responseData = new ResponseData<>();
        //分页
        PageHelper.startPage(vo.getPageNum(), vo.getPageSize());
        List<CusUrMbrQuestionnaireOrderPO> list = cusUrMbrQuestionnaireOrderPOMapper.getAnswerOrderList(vo, 1l, 1l);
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

    @Override
    public ResponseData<EvaluationSumVO> getAnswerSum(@Valid EvaluationOrderListRequestVO vo) {

        // Builds three statistics blocks for a template: choice questions with per-option counts
        // and percentages, score questions with five percentage columns, and matrix questions with
        // per-cell percentages. getAnswerSum returns one row per option with tempContent holding
        // that option's count. Rows of one question have to be adjacent, since grouping only
        // watches for a change of key.
        EvaluationSumVO evaluationSumVO = new EvaluationSumVO();
        ResponseData<EvaluationSumVO> responseData = new ResponseData<>();
        List<CusUrMbrQuestionnaireOrderDetailPO> list = cusUrMbrQuestionnaireOrderPOMapper.getAnswerSum(vo);
        List<EvaluationSumChoolListVO> allList = new ArrayList<>();
        List<EvaluationSumChoolVO> choolList = new ArrayList<>();
        List<EvaluationRectangleListVO> rectangList = new ArrayList<>();
        //获得问卷填写总人数
        CusUrMbrQuestionnaireTemplatePOExample templatePOExample = new CusUrMbrQuestionnaireTemplatePOExample();
        templatePOExample.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andTemplateCodeEqualTo(vo.getTemplateCode());
        List<CusUrMbrQuestionnaireTemplatePO> cusUrMbrQuestionnaireTemplatePOList = cusUrMbrQuestionnaireTemplatePOMapper.selectByExample(templatePOExample);
        // The first matching template supplies answerTotal, the denominator of every choice
        // percentage; get(0) requires the template to exist.
        CusUrMbrQuestionnaireTemplatePO cusUrMbrQuestionnaireTemplatePO = cusUrMbrQuestionnaireTemplatePOList.get(0);
        Integer allNum = cusUrMbrQuestionnaireTemplatePO.getAnswerTotal();
        NumberFormat numberFormat = NumberFormat.getInstance();
        // Two fraction digits are used for choice and score percentages, e.g. 3 of 8 answers gives
        // 37.50%; the format also follows the default locale's grouping and decimal symbols.
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        String serialNo = "";
        if (list.size() > 0) {
            // The grouping key is the parent serial (empty when blank) followed by the serial,
            // e.g. parent 2 and serial 1 give "21". Starting from the first row's key means the
            // first row does not flush an empty group.
            serialNo = StringUtils.defaultIfBlank(list.get(0).getTempSerialParent(), "") + list.get(0).getTempSerial();
        }
        String chooseTempDetail = null;
        String chooseTempTitle = null;
        Boolean tempSelect = false;
        /**
         * 循环 获单选 多选问题
         *
         */
        for (CusUrMbrQuestionnaireOrderDetailPO po : list) {
            String serialNoCurr = StringUtils.defaultIfBlank(po.getTempSerialParent(), "") + po.getTempSerial();
            // When the key changes, the options gathered so far become one group labelled with the
            // previous question's title, detail and select flag, which were captured at the end of
            // the prior iteration. The list is copied before clear() so the stored group keeps its
            // options.
            if (!serialNo.equals(serialNoCurr)) {
                EvaluationSumChoolListVO bigvo = new EvaluationSumChoolListVO();
                bigvo.setTempDetail(chooseTempDetail);
                bigvo.setTempTitle(chooseTempTitle);
                bigvo.setAllsum(allNum);
                bigvo.setTempSelect(tempSelect);
                List<EvaluationSumChoolVO> choolnew = new ArrayList<>(choolList);
                bigvo.setList(choolnew);
                allList.add(bigvo);
                choolList.clear();
            }
            serialNo = serialNoCurr;
            EvaluationSumChoolVO voChool = new EvaluationSumChoolVO();
            voChool.setTempTitle(po.getTempTitle());
            voChool.setTempDetail(po.getTempDetail());
            voChool.setTempName(po.getTempName());
            Integer chooseNumber = Integer.parseInt(po.getTempContent());
            voChool.setChooseNumber(chooseNumber);
            // The count is divided by the total as floats, e.g. 5 of 20 gives 25.00%; a total of
            // zero gives a non-numeric result.
            voChool.setPercentage(numberFormat.format((float) chooseNumber / (float) allNum * 100) + "%");
            choolList.add(voChool);
            chooseTempTitle = po.getTempTitle();
            chooseTempDetail = po.getTempDetail();
            tempSelect = po.getTempSelect();
        }
        // The last group is flushed after the loop because no key change follows the last row; an
        // empty list adds no group.
        if (list.size() > 0) {
            EvaluationSumChoolListVO bigvo = new EvaluationSumChoolListVO();
            bigvo.setTempDetail(chooseTempDetail);
            bigvo.setTempTitle(chooseTempTitle);
            bigvo.setTempSelect(tempSelect);
            bigvo.setAllsum(allNum);
            bigvo.setList(choolList);
            allList.add(bigvo);
        }
        //获得评分题的总结果
        List<EvaluationSumChoolCoreVO> listsCore = cusUrMbrQuestionnaireOrderPOMapper.getAnswerSumCore(vo);
        // Each score row carries counts for five options A to E and its own total in allsum, all
        // as strings; each share is count divided by allsum, e.g. 4 of 10 gives 40.00%.
        listsCore.forEach(core -> {
            core.setAcontentSumPer(numberFormat.format((Float.parseFloat(core.getAcontentSum()) / Float.parseFloat(core.getAllsum())) * 100) + "%");
            core.setBcontentSumPer(numberFormat.format((Float.parseFloat(core.getBcontentSum()) / Float.parseFloat(core.getAllsum())) * 100) + "%");
            core.setCcontentSumPer(numberFormat.format((Float.parseFloat(core.getCcontentSum()) / Float.parseFloat(core.getAllsum())) * 100) + "%");
            core.setDcontentSumPer(numberFormat.format((Float.parseFloat(core.getDcontentSum()) / Float.parseFloat(core.getAllsum())) * 100) + "%");
            core.setEcontentSumPer(numberFormat.format((Float.parseFloat(core.getEcontentSum()) / Float.parseFloat(core.getAllsum())) * 100) + "%");
        });
        //获得矩形题的数据
        CusUrQuestionnaireOrderDetailRectanglePO po = new CusUrQuestionnaireOrderDetailRectanglePO();
        po.setSysCompanyId(vo.getSysCompanyId());
        po.setSysBrandId(vo.getSysBrandId());
        po.setTemplateCode(vo.getTemplateCode());
        // One query PO is reused: company, brand and template stay fixed, and tempSerial is
        // changed for each matrix question before that question's queries.
        List<Byte> tempSerials = cusUrQuestionnaireOrderDetailRectanglePOMapper.getTempSerialByTempCode(po);
        if (tempSerials != null && tempSerials.size() > 0) {
            // Switching to zero fraction digits happens after the choice and score percentages are
            // already formatted, so only matrix percentages are whole numbers, e.g. 2 of 3 shows
            // 67%.
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setMaximumFractionDigits(0);
            for (Byte tempSerial : tempSerials) {
                po.setTempSerial(tempSerial);
                EvaluationRectangleListVO rectangleListVO = new EvaluationRectangleListVO();
                List<EvaluationRectangleVO> evaluationRectangleVOList = new ArrayList<>();
                List<String> colNames = cusUrQuestionnaireOrderDetailRectanglePOMapper.getColNameByTempCode(po);
                rectangleListVO.setColNameList(colNames);
                List<String> lineNames = cusUrQuestionnaireOrderDetailRectanglePOMapper.getLineNameByTempCode(po);
                rectangleListVO.setLineNameList(lineNames);
                List<CusUrQuestionnaireOrderDetailRectanglePO> squareAnswerSumList = cusUrQuestionnaireOrderDetailRectanglePOMapper.getColAndLineData(po);
                // The first cell row supplies the question title and detail; get(0) requires at
                // least one cell row for each serial returned above.
                rectangleListVO.setTempTitle(squareAnswerSumList.get(0).getTempTitle());
                rectangleListVO.setTempDetail(squareAnswerSumList.get(0).getTempDetail());
                List<EvaluationSumRectangleVO> colSumList = cusUrQuestionnaireOrderDetailRectanglePOMapper.getColSumByTempCode(po);
                // Column and line totals are mapped by serial; Collectors.toMap throws
                // IllegalStateException if a serial repeats and NullPointerException if a sum is
                // null.
                Map<Integer, Integer> colMap = colSumList.stream().collect(Collectors.toMap(EvaluationSumRectangleVO::getColSerial, EvaluationSumRectangleVO::getColSum));
                List<EvaluationSumRectangleVO> lineSumList = cusUrQuestionnaireOrderDetailRectanglePOMapper.getLineSumByTempCOde(po);
                Map<Integer, Integer> lineMap = lineSumList.stream().collect(Collectors.toMap(EvaluationSumRectangleVO::getLineSerial, EvaluationSumRectangleVO::getLineSum));
                for (CusUrQuestionnaireOrderDetailRectanglePO rectanglePO : squareAnswerSumList) {
                    EvaluationRectangleVO rectangleVO = new EvaluationRectangleVO();
                    rectangleVO.setTempTitle(rectanglePO.getTempTitle());
                    rectangleVO.setTempDetail(rectanglePO.getTempDetail());
                    rectangleVO.setColSerial(rectanglePO.getColSerial());
                    rectangleVO.setColName(rectanglePO.getColName());
                    rectangleVO.setLineSerial(rectanglePO.getLineSerial());
                    rectangleVO.setLineName(rectanglePO.getLineName());
                    rectangleVO.setCheckNumber(rectanglePO.getCheckNumber());
                    String checkNumber = StringUtil.valueOf(rectanglePO.getCheckNumber());
                    // tempStyle picks the denominator: 1 divides the cell count by its line total,
                    // 2 by its column total, and any other style shows both as "line/column". For
                    // example, count 1 with line total 4 and column total 2 gives "25%/50%". A
                    // total of "0" leaves the default "0%".
                    if (rectanglePO.getTempStyle() == 1) {
                        String lineNumber = StringUtil.valueOf(lineMap.get(rectanglePO.getLineSerial()));
                        String linePercentage = "0%";
                        if (!"0".equals(lineNumber)) {
                            linePercentage = numberFormat.format((Float.parseFloat(checkNumber) / Float.parseFloat(lineNumber)) * 100) + "%";
                        }
                        rectangleVO.setPercentage(linePercentage);
                    } else if (rectanglePO.getTempStyle() == 2) {
                        String colNumber = StringUtil.valueOf(colMap.get(rectanglePO.getColSerial()));
                        String colPercentage = "0%";
                        if (!"0".equals(colNumber)) {
                            colPercentage = numberFormat.format((Float.parseFloat(checkNumber) / Float.parseFloat(colNumber)) * 100) + "%";
                        }
                        rectangleVO.setPercentage(colPercentage);
                    } else {
                        String lineNumber = StringUtil.valueOf(lineMap.get(rectanglePO.getLineSerial()));
                        String colNumber = StringUtil.valueOf(colMap.get(rectanglePO.getColSerial()));
                        String linePercentage = "0%";
                        String colPercentage = "0%";
                        if (!"0".equals(lineNumber)) {
                            linePercentage = numberFormat.format((Float.parseFloat(checkNumber) / Float.parseFloat(lineNumber)) * 100) + "%";
                        }
                        if (!"0".equals(colNumber)) {
                            colPercentage = numberFormat.format((Float.parseFloat(checkNumber) / Float.parseFloat(colNumber)) * 100) + "%";
                        }
                        rectangleVO.setPercentage(linePercentage + "/" + colPercentage);
                    }
                    evaluationRectangleVOList.add(rectangleVO);
                }
                rectangleListVO.setEvaluationRectangleVOList(evaluationRectangleVOList);
                rectangList.add(rectangleListVO);
            }
        }
        evaluationSumVO.setEvaluationSumChoolList(allList);
        evaluationSumVO.setEvaluationSumChoolCoreList(listsCore);
        evaluationSumVO.setEvaluationRectangleListVOList(rectangList);
        responseData.setData(evaluationSumVO);
        return responseData;
    }

    /**
     * 保存通用问卷
     *
     * @param vo 入参
     * @return
     */
    @Override
    public ResponseData<String> saveCommonQuestionnaire(SaveQuestionnaireRequestVO vo) {
        // Submits a general questionnaire. A member may hold only one valid record of this type
        // per template, and this duplicate check uses the database rather than a Redis key. The
        // template then has to pass checkQuestionnaireTempValid, and labels gathered while saving
        // are applied only when there are some.
        log.info("saveCommonQuestionnaire#vo:{}", JacksonUtil.bean2Json(vo));
        ResponseData<String> responseData = new ResponseData<>();
        //判断是否已完结问卷
        CusUrMbrQuestionnaireOrderPOExample example = new CusUrMbrQuestionnaireOrderPOExample();
        example.createCriteria().andSysCompanyIdEqualTo(vo.getSysCompanyId())
                .andSysBrandIdEqualTo(vo.getSysBrandId())
                .andTemplateCodeEqualTo(vo.getTemplateCode())
                .andQuestionnaireTypeEqualTo(QuestionnaireTypeEnum.QUESTIONNAIRE_TEMP.getType())
                .andMemberCodeEqualTo(vo.getMemberCode())
                .andValidEqualTo(Boolean.TRUE);
        long count = cusUrMbrQuestionnaireOrderPOMapper.countByExample(example);
        if (count > 0) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("已经填写过该问卷");
            return responseData;
        }
        //判断是否存在问卷
        //判断问卷是否有效
        ResponseData<Boolean> checkResponseData = checkQuestionnaireTempValid(vo.getSysCompanyId(), vo.getSysBrandId(), vo.getTemplateCode());
        // Any check result other than SUCCESS is reported as FAILED while keeping the check's
        // message.
        if (SysResponseEnum.SUCCESS.getCode() != checkResponseData.getCode()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(checkResponseData.getMessage());
            return responseData;
        }
        //保存问卷答卷信息
        List<LabelVO> labelVOList = saveCommonQuestionnaire(vo, QuestionnaireTypeEnum.QUESTIONNAIRE_TEMP);
        //保存标签
        if (CollectionUtils.isNotEmpty(labelVOList)) {
            handleMemberLabels(vo.getSysCompanyId(), vo.getSysBrandId(), vo.getMemberCode(), labelVOList);
        }
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    /**
     * 保存订单问卷
     *
     * @param vo 入参
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ResponseData<String> saveOrderQuestionnaire(SaveQuestionnaireRequestVO vo) {
        // Submits an order questionnaire inside a transaction that rolls back the database writes
        // on any exception; the Redis key is not part of that rollback. The key is checked first
        // but set only after the template passes validation, so a rejected template does not block
        // a retry. It shares the EVALUATIONORDER prefix with save, so either path blocks the other
        // for the same order until the key expires.
        log.info("saveOrderQuestionnaire#vo:{}", JacksonUtil.bean2Json(vo));
        ResponseData<String> responseData = new ResponseData<>();
        RedisClient redisClient = RedisManager.getInstince();
        boolean exists = redisClient.exists("EVALUATIONORDER" + vo.getOrderNo());
        if (exists) {
            responseData.setCode(SysResponseEnum.REPEAT_FAILED.getCode());
            responseData.setMessage("已在保存中");
            return responseData;
        }
        //判断是否存在问卷
        //判断问卷是否有效
        ResponseData<Boolean> checkResponseData = checkQuestionnaireTempValid(vo.getSysCompanyId(), vo.getSysBrandId(), vo.getTemplateCode());
        if (SysResponseEnum.SUCCESS.getCode() != checkResponseData.getCode()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(checkResponseData.getMessage());
            return responseData;
        }
        redisClient.set("EVALUATIONORDER" + vo.getOrderNo(), "Y", 300L);
        //保存问卷答卷信息
        List<LabelVO> labelVOList = saveCommonQuestionnaire(vo,QuestionnaireTypeEnum.ORDER);
        //保存标签
        if (CollectionUtils.isNotEmpty(labelVOList)) {
            handleMemberLabels(vo.getSysCompanyId(), vo.getSysBrandId(), vo.getMemberCode(), labelVOList);
        }
        //订单评价状态 更新为已评价
        UrOrderUpdateVo urOrderUpdateVo = new UrOrderUpdateVo();
        urOrderUpdateVo.setSysCompanyId(vo.getSysCompanyId());
        urOrderUpdateVo.setBrandId(vo.getSysBrandId());
        urOrderUpdateVo.setOrderNo(vo.getOrderNo());
        urOrderUpdateVo.setEvaluateStatusEnum(EvaluateStatusEnum.ALREADY_EVALUATE);
        // Marking the order as evaluated comes last, after the answers and labels have been saved.
        urOrderApiService.updateOrderEvaluate(urOrderUpdateVo);
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setMessage(SysResponseEnum.SUCCESS.getMessage());
        return responseData;
    }

    /**
     * 问卷提交（任务）
     *
     * @param vo 入参
     * @return
     */
    @Override
    public ResponseData<String> saveTaskQuestionnaire(SaveQuestionnaireRequestVO vo) {
        // Submits a task questionnaire with the same guard order as saveOrderQuestionnaire, but
        // keyed on task id plus member code and without a transaction. The reward service's
        // response is returned as it is, so the reported result depends on doTaskQuestionnaire.
        log.info("saveTaskQuestionnaire#vo:{}", JacksonUtil.bean2Json(vo));
        ResponseData<String> responseData = new ResponseData<>();
        RedisClient redisClient = RedisManager.getInstince();
        boolean exists = redisClient.exists("EVALUATIONTASK" + vo.getMktTaskId() + vo.getMemberCode());
        if (exists) {
            responseData.setCode(SysResponseEnum.REPEAT_FAILED.getCode());
            responseData.setMessage("已在提交中");
            return responseData;
        }
        //判断是否存在问卷
        //判断问卷是否有效
        ResponseData<Boolean> checkResponseData = checkQuestionnaireTempValid(vo.getSysCompanyId(), vo.getSysBrandId(), vo.getTemplateCode());
        if (SysResponseEnum.SUCCESS.getCode() != checkResponseData.getCode()) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage(checkResponseData.getMessage());
            return responseData;
        }
        redisClient.set("EVALUATIONTASK" + vo.getMktTaskId() + vo.getMemberCode(), "Y", 300L);
        //保存问卷答卷信息
        List<LabelVO> labelVOList = saveCommonQuestionnaire(vo,QuestionnaireTypeEnum.TASK);
        //保存标签
        if (CollectionUtils.isNotEmpty(labelVOList)) {
            handleMemberLabels(vo.getSysCompanyId(), vo.getSysBrandId(), vo.getMemberCode(), labelVOList);
        }
        //问卷任务
        TaskAwardBO taskAwardBO = new TaskAwardBO();
        taskAwardBO.setSysCompanyId(vo.getSysCompanyId());
        taskAwardBO.setSysBrandId(vo.getSysBrandId());
        taskAwardBO.setPropertyCode(vo.getMemberCode());
        taskAwardBO.setMktTaskId(vo.getMktTaskId());
        return taskQuestionnaireServiceRpc.doTaskQuestionnaire(taskAwardBO);
    }


    @Override
    public ResponseData<QuestionnaireTempVO> queryQuestionnaireTemp(QuestionnaireTempRequestVO requestVO) {
        // Returns the questionnaire JSON for a member: the answered JSON from an earlier valid
        // submission when one exists, otherwise the blank template. Required fields are checked in
        // order (request and brand, member code, template code, questionnaire type), and the first
        // missing one decides the message.
        log.info("queryQuestionnaireTemp#requestVO:{}", JacksonUtil.bean2Json(requestVO));
        ResponseData<QuestionnaireTempVO> responseData = new ResponseData<>();
        if (null == requestVO || requestVO.getSysBrandId() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("参数为空");
            return responseData;
        }
        if (io.searchbox.strings.StringUtils.isBlank(requestVO.getMemberCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("会员编号为空");
            return responseData;
        }
        if (io.searchbox.strings.StringUtils.isBlank(requestVO.getTemplateCode())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问卷模板编号为空");
            return responseData;
        }
        if (requestVO.getQuestionnaireType() == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问卷类型为空");
            return responseData;
        }
        CusUrMbrQuestionnaireOrderPOExample orderPOExample = new CusUrMbrQuestionnaireOrderPOExample();
        CusUrMbrQuestionnaireOrderPOExample.Criteria criteria = orderPOExample.createCriteria();
        criteria.andValidEqualTo(Boolean.TRUE)
                .andSysBrandIdEqualTo(requestVO.getSysBrandId())
                .andTemplateCodeEqualTo(requestVO.getTemplateCode())
                .andMemberCodeEqualTo(requestVO.getMemberCode());
        // The type decides the extra filters: ORDER also needs and matches the order number, TASK
        // needs and matches the task id, QUESTIONNAIRE_TEMP matches the type only, and any other
        // type is rejected.
        if (QuestionnaireTypeEnum.ORDER.getType() == requestVO.getQuestionnaireType()) {
            if (io.searchbox.strings.StringUtils.isBlank(requestVO.getOrderNo())) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("订单号为空");
                return responseData;
            }
            criteria.andOrderNoEqualTo(requestVO.getOrderNo())
                    .andQuestionnaireTypeEqualTo(requestVO.getQuestionnaireType());
        } else if (QuestionnaireTypeEnum.TASK.getType() == requestVO.getQuestionnaireType()) {
            if (null == requestVO.getMktTaskId()) {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("任务ID为空");
                return responseData;
            }
            criteria.andMktTaskIdEqualTo(requestVO.getMktTaskId())
                    .andQuestionnaireTypeEqualTo(requestVO.getQuestionnaireType());
        } else if (QuestionnaireTypeEnum.QUESTIONNAIRE_TEMP.getType() == requestVO.getQuestionnaireType()) {
            criteria.andQuestionnaireTypeEqualTo(requestVO.getQuestionnaireType());
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问卷类型错误");
            return responseData;
        }
        // When several records match, the first one returned is used; the WithBLOBs variant of a
        // generated MyBatis mapper also loads large-object columns.
        List<CusUrMbrQuestionnaireOrderPO> cusUrMbrQuestionnaireOrderPOS = cusUrMbrQuestionnaireOrderPOMapper.selectByExampleWithBLOBs(orderPOExample);
        QuestionnaireTempVO questionnaireTempVO = new QuestionnaireTempVO();
        if (CollectionUtils.isNotEmpty(cusUrMbrQuestionnaireOrderPOS)) {
            log.info("已提交模板");
            CusUrMbrQuestionnaireOrderPO orderPO = cusUrMbrQuestionnaireOrderPOS.get(0);
            questionnaireTempVO.setHaveFillIn(Boolean.TRUE);
            questionnaireTempVO.setSysBrandId(requestVO.getSysBrandId());
            questionnaireTempVO.setTemplateName(orderPO.getTemplateName());
            questionnaireTempVO.setTemplateCode(requestVO.getTemplateCode());
            questionnaireTempVO.setTemplateJson(orderPO.getTemplateJsonOrder());
        } else {
            log.info("未提交模板");
            questionnaireTempVO.setHaveFillIn(Boolean.FALSE);
            questionnaireTempVO.setSysBrandId(requestVO.getSysBrandId());
            questionnaireTempVO.setTemplateCode(requestVO.getTemplateCode());
            //查询模板信息
            CusUrMbrQuestionnaireTemplatePOExample templatePOExample = new CusUrMbrQuestionnaireTemplatePOExample();
            // Only a valid template of the NEW template type is served to members who have not
            // answered; anything else gives the not-found failure.
            templatePOExample.createCriteria()
                    .andSysBrandIdEqualTo(requestVO.getSysBrandId())
                    .andValidEqualTo(Boolean.TRUE)
                    .andTemplateTypeEqualTo(QuestionnaireTemplateTypeEnum.NEW.getTemplateType())
                    .andTemplateCodeEqualTo(requestVO.getTemplateCode());
            List<CusUrMbrQuestionnaireTemplatePO> templatePOList = cusUrMbrQuestionnaireTemplatePOMapper.selectByExampleWithBLOBs(templatePOExample);
            if (CollectionUtils.isNotEmpty(templatePOList)) {
                CusUrMbrQuestionnaireTemplatePO templatePO = templatePOList.get(0);
                questionnaireTempVO.setTemplateName(templatePO.getTemplateName());
                questionnaireTempVO.setTemplateJson(templatePO.getTemplateJson());
            } else {
                responseData.setCode(SysResponseEnum.FAILED.getCode());
                responseData.setMessage("问卷模板不存在");
                return responseData;
            }
        }
        log.info("queryQuestionnaireTemp#questionnaireTempVO:{}", JacksonUtil.bean2Json(questionnaireTempVO));
        responseData.setCode(SysResponseEnum.SUCCESS.getCode());
        responseData.setData(questionnaireTempVO);
        return responseData;
    }

    /**
     * 处理选择题
     *
     * @param row
     * @param i
     * @param orderDetail
     * @param isTableHead
     * @return
     * @throws Exception
     */
    private Integer handleTemplateChoiceQuestion(Row row, int i, CusUrMbrQuestionnaireOrderDetailPO orderDetail, Boolean isTableHead) throws Exception {
        // Writes one choice question into an export row starting after column i and returns the
        // last column used. The header and data passes must advance i by the same amount: one
        // title column, one column per option key, then one title column and one column per option
        // for each skip question. In header mode the cells hold titles and option names; in data
        // mode the title cell stays empty and marks go under the options.
        i++;
        Cell cell8 = row.createCell(i);
        if (isTableHead) {
            cell8.setCellValue(orderDetail.getTempTitle());
        }
        JSONArray arr;
        int activeIndex = 0;
        // tempContent is an array of objects whose keys are the options. In data mode, a value "1"
        // writes a tick, any other non-blank value writes a tick followed by that text, and a
        // blank value leaves the cell empty. activeIndex ends as the array position of the last
        // marked option and stays 0 when nothing is marked.
        arr = new JSONArray(orderDetail.getTempContent());
        for (int j = 0; j < arr.length(); j++) {
            JSONObject jsonObject = arr.getJSONObject(j);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                i++;
                Cell cell9 = row.createCell(i);
                if (isTableHead) {
                    // The key custom_other is shown in the header as the fixed custom-input label
                    // instead of the raw key.
                    if ("custom_other".equals(key)) {
                        cell9.setCellValue("以上选择都不符合，需自定义");
                    } else {
                        cell9.setCellValue(key);
                    }
                } else {
                    if ("1".equals(StringUtil.valueOf(jsonObject.get(key)))) {
                        cell9.setCellValue("√");
                        activeIndex = j;
                    } else if (StringUtils.isNotBlank(StringUtil.valueOf(jsonObject.get(key)))) {
                        cell9.setCellValue("√ " + jsonObject.get(key));
                        activeIndex = j;
                    }
                }
            }
        }
        if (isTableHead) {
            // Header skip columns come from tempSkipSubjectJson, an array of objects with a title
            // and an options array whose items carry a value. For example
            // {"title":"Why","options":[{"value":"Price"},{"value":"Quality"}]} adds three
            // columns. The first blank, "{}" or empty element ends the question by returning, so
            // elements after it get no columns.
            String tempSkipSubjectJson = orderDetail.getTempSkipSubjectJson();
            if (StringUtils.isBlank(tempSkipSubjectJson)) {
                return i;
            }
            JSONArray tempSkipSubjectArr = new JSONArray(tempSkipSubjectJson);
            if (tempSkipSubjectArr == null) {
                tempSkipSubjectArr = new JSONArray();
            }
            for (int m = 0; m < tempSkipSubjectArr.length(); m++) {
                String tempSkipValueStr = tempSkipSubjectArr.getString(m);
                if (StringUtils.isBlank(tempSkipValueStr) || "{}".equals(tempSkipValueStr) || com.alibaba.fastjson.JSONObject.parseObject(tempSkipValueStr).size() <= 0) {
                    return i;
                }
                JSONObject jsonObject = tempSkipSubjectArr.getJSONObject(m);
                i++;
                Cell cell10 = row.createCell(i);
                cell10.setCellValue(jsonObject.getString("title"));
                JSONArray options = jsonObject.getJSONArray("options");
                for (int n = 0; n < options.length(); n++) {
                    JSONObject item = options.getJSONObject(n);
                    String key = item.getString("value");
                    i++;
                    Cell cell9 = row.createCell(i);
                    cell9.setCellValue(key);
                }
            }
        } else {
            // Data skip columns need all three skip JSON strings; if any is blank, no skip columns
            // are advanced in this row.
            String tempSkipSubjectJson = orderDetail.getTempSkipSubjectJson();
            String tempSkipOptionsKeyJson = orderDetail.getTempSkipOptionsKeyJson();
            String tempSkipValueJson = orderDetail.getTempSkipValueJson();
            if (StringUtils.isBlank(tempSkipSubjectJson) || StringUtils.isBlank(tempSkipOptionsKeyJson) || StringUtils.isBlank(tempSkipValueJson)) {
                return i;
            }
            JSONArray tempSkipSubjectArr = new JSONArray(tempSkipSubjectJson);
            JSONArray tempSkipOptionsKeyArr = new JSONArray(tempSkipOptionsKeyJson);
            JSONArray tempSkipValueArr = new JSONArray(tempSkipValueJson);
            if (tempSkipSubjectArr == null) {
                tempSkipSubjectArr = new JSONArray();
            }
            if (tempSkipOptionsKeyArr == null) {
                tempSkipOptionsKeyArr = new JSONArray();
            }
            if (tempSkipValueArr == null) {
                tempSkipValueArr = new JSONArray();
            }

            // tempSkipOptionsKeyJson holds one entry per option, and the entry at activeIndex
            // lists the 1-based numbers of the skip questions that the chosen option opens. For
            // example [[],[2]] with the second option chosen gives activeList [2], so only the
            // second skip question is filled. An index past the end throws JSONException, which
            // the export callback logs.
            JSONArray activeJsonArr = tempSkipOptionsKeyArr.getJSONArray(activeIndex);
            if (activeJsonArr == null) {
                activeJsonArr = new JSONArray();
            }

            List<Integer> activeList = new ArrayList<>();
            for (int l = 0; l < activeJsonArr.length(); l++) {
                // Blank or "{}" entries are ignored, and entries that are not integers are logged
                // and skipped, so a bad entry only narrows the set of opened questions.
                String activeJsonStr = activeJsonArr.getString(l);
                if (StringUtils.isBlank(activeJsonStr) || "{}".equals(activeJsonStr))
                    continue;
                try {
                    activeList.add(activeJsonArr.getInt(l));
                } catch (Exception e) {
                    log.error("调查问卷解析tempSkipOptionsKeyJson参数出错，跳过此步骤", e);
                }
            }
            // Answers in tempSkipValueJson exist only for opened questions, stored in order, so
            // answerIndex moves forward only when an opened question is consumed; e.g. opened
            // questions 2 and 4 read answers 0 and 1.
            int answerIndex = 0;
            for (int m = 0; m < tempSkipSubjectArr.length(); m++) {
                String tempSkipSubjectStr = tempSkipSubjectArr.getString(m);
                // As in the header pass, the first empty skip question ends the method at the same
                // point.
                if (StringUtils.isBlank(tempSkipSubjectStr) || "{}".equals(tempSkipSubjectStr) || com.alibaba.fastjson.JSONObject.parseObject(tempSkipSubjectStr).size() <= 0) {
                    return i;
                }
                if (activeList.contains(m + 1)) {
                    String tempSkipValueStr = tempSkipValueArr.getString(answerIndex);
                    // An opened question whose answer is empty is passed over, advancing neither i
                    // nor answerIndex.
                    if (StringUtils.isBlank(tempSkipValueStr) || "{}".equals(tempSkipValueStr) || com.alibaba.fastjson.JSONObject.parseObject(tempSkipValueStr).size() <= 0) {
                        continue;
                    }
                    CusUrMbrQuestionnaireOrderDetailPO detailChildrenPO = com.alibaba.fastjson.JSONObject.parseObject(tempSkipValueStr, CusUrMbrQuestionnaireOrderDetailPO.class);
                    // One column is advanced for the question title, then one per option key of
                    // the child answer, with a tick where the value is "1".
                    JSONArray childrenArr = new JSONArray(detailChildrenPO.getTempContent());
                    i++;
                    for (int k = 0; k < childrenArr.length(); k++) {
                        JSONObject children = childrenArr.getJSONObject(k);
                        Iterator<String> it = children.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            i++;
                            Cell cell9 = row.createCell(i);
                            if ("1".equals(StringUtil.valueOf(children.get(key)))) {
                                cell9.setCellValue("√");
                            }
                        }
                    }
                    answerIndex++;
                } else {
                    // A question the chosen option did not open advances i past its title and
                    // option columns and leaves them empty, matching the columns the header
                    // reserved.
                    JSONObject jsonObject = tempSkipSubjectArr.getJSONObject(m);
                    i++;
                    JSONArray options = jsonObject.getJSONArray("options");
                    for (int n = 0; n < options.length(); n++) {
                        i++;
                    }
                }
            }
        }
        return i;
    }

    /**
     * 处理问答题
     *
     * @param row
     * @param i
     * @param orderDetail
     * @param isTableHead
     * @return
     * @throws Exception
     */
    private Integer handleTemplateContentQuestion(Row row, int i, CusUrMbrQuestionnaireOrderDetailPO orderDetail, Boolean isTableHead) throws Exception {
        // Writes one matrix question into an export row and returns the last column used: one
        // title column, then one column per line key in tempContent. In header mode the line cells
        // hold the line names. In data mode the column names are collected in order from the
        // tempName object keys, and each line's answer array is matched by position, so the cell
        // shows the column name wherever "1" appears; e.g. columns Good and Bad with answers
        // ["0","1"] write Bad. With several "1" values, the last one stays.
        i++;
        Cell cellTitle = row.createCell(i);
        if (isTableHead) {
            cellTitle.setCellValue(orderDetail.getTempTitle());
        }

        JSONArray arr = new JSONArray(orderDetail.getTempContent());
        for (int j = 0; j < arr.length(); j++) {
            JSONObject jsonObject = arr.getJSONObject(j);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                i++;
                Cell cellOption = row.createCell(i);
                if (isTableHead) {
                    cellOption.setCellValue(key);
                } else {
                    JSONArray option = new JSONArray();
                    JSONArray temp = new JSONArray(orderDetail.getTempName());
                    for (int k = 0; k < temp.length(); k++) {
                        JSONObject optionObject = temp.getJSONObject(k);
                        Iterator<String> optionIt = optionObject.keys();
                        while (optionIt.hasNext()) {
                            option.put(optionIt.next());
                        }
                    }
                    // A "1" at a position past the last collected column makes option.get throw
                    // JSONException, which the export callback logs.
                    JSONArray ansArray = jsonObject.getJSONArray(key);
                    for (int m = 0; m < ansArray.length(); m++) {
                        if ("1".equals(ansArray.getString(m))) {
                            cellOption.setCellValue(String.valueOf(option.get(m)));
                        }
                    }
                }
            }
        }
        return i;
    }

    /**
     * 保存通用问卷并返回所有标签
     *
     * @param vo 入参
     * @return 标签
     */
    private List<LabelVO> saveCommonQuestionnaire(SaveQuestionnaireRequestVO vo, QuestionnaireTypeEnum questionnaireTypeEnum) {
        // Writes one answer record of the given type, one or more detail rows per answerable
        // component, and one template answer update, then returns the labels to apply. Those
        // labels are the commit labels when commitLabelType is true, plus the labels of checked
        // options in components whose labelSwitch is on; duplicates are not removed. The record
        // keeps the whole submitted tree as JSON in templateJsonOrder, which
        // queryQuestionnaireTemp returns to members who already answered.
        SurveyQuestionnaireVO surveyQuestionnaireVO = vo.getSurveyQuestionnaireVO();
        log.info("surveyQuestionnaireVO:{}", JacksonUtil.bean2Json(surveyQuestionnaireVO));
        List<LabelVO> labelVOList = new ArrayList<>();
        CusUrMbrQuestionnaireOrderPO questionnaireOrderPO = new CusUrMbrQuestionnaireOrderPO();
        questionnaireOrderPO.setSysCompanyId(vo.getSysCompanyId());
        questionnaireOrderPO.setSysBrandId(vo.getSysBrandId());
        questionnaireOrderPO.setTemplateCode(vo.getTemplateCode());
        questionnaireOrderPO.setTemplateName(surveyQuestionnaireVO.getSurveyTitle());
        questionnaireOrderPO.setQuestionnaireType(null != questionnaireTypeEnum ? questionnaireTypeEnum.getType() : null);
        questionnaireOrderPO.setMemberCode(vo.getMemberCode());
        questionnaireOrderPO.setMemberCardNo(vo.getMemberCardNo());
        questionnaireOrderPO.setMemberName(vo.getMemberName());
        questionnaireOrderPO.setMemberPhone(vo.getMemberPhone());
        questionnaireOrderPO.setStoreName(vo.getStoreName());
        questionnaireOrderPO.setShopGuideCode(vo.getShopGuideCode());
        questionnaireOrderPO.setShopGuideName(vo.getShopGuideName());
        questionnaireOrderPO.setTemplateJsonOrder(JacksonUtil.bean2Json(surveyQuestionnaireVO));
        questionnaireOrderPO.setCreateDate(new Date());
        questionnaireOrderPO.setOrderNo(vo.getOrderNo());
        questionnaireOrderPO.setMktTaskId(vo.getMktTaskId());
        // Detail rows read questionnaireOrderId from this PO after the insert, so they are linked
        // to the record only if insertSelective fills in the generated id.
        cusUrMbrQuestionnaireOrderPOMapper.insertSelective(questionnaireOrderPO);
        //保存提交标签
        if (BooleanUtils.isTrue(surveyQuestionnaireVO.getCommitLabelType()) && CollectionUtils.isNotEmpty(surveyQuestionnaireVO.getCommitLabelList())) {
            labelVOList.addAll(surveyQuestionnaireVO.getCommitLabelList());
        }
        //保存问卷答卷信息
        CusUrMbrQuestionnaireOrderDetailPO questionnaireOrderDetailPO = null;
        // Components of types 1 and 2 get no detail rows. One detail PO serves all option rows of
        // a component, so each insert reuses the fields set before the option loop, and only
        // tempName, tempContent and tempFillIn change.
        for (ComponentModuleVO componentModuleVO : surveyQuestionnaireVO.getComponentList()) {
            //组件类型1、2不保存答卷明细
            if (1 == componentModuleVO.getComponentType() || 2 == componentModuleVO.getComponentType()) {
                continue;
            }
            questionnaireOrderDetailPO = new CusUrMbrQuestionnaireOrderDetailPO();
            questionnaireOrderDetailPO.setQuestionnaireOrderId(questionnaireOrderPO.getQuestionnaireOrderId());
            questionnaireOrderDetailPO.setCreateDate(new Date());
            questionnaireOrderDetailPO.setSysCompanyId(vo.getSysCompanyId());
            questionnaireOrderDetailPO.setSysBrandId(vo.getSysBrandId());
            questionnaireOrderDetailPO.setTemplateCode(vo.getTemplateCode());
            questionnaireOrderDetailPO.setTemplateName(surveyQuestionnaireVO.getSurveyTitle());
            questionnaireOrderDetailPO.setOrderNo(vo.getOrderNo());
            // Type and serial are narrowed to byte, so values above 127 wrap to negative numbers.
            questionnaireOrderDetailPO.setTempType((byte) componentModuleVO.getComponentType());
            questionnaireOrderDetailPO.setTempSerial((byte) componentModuleVO.getComponentSerial());
            questionnaireOrderDetailPO.setTempTitle(componentModuleVO.getComponentTitle());
            questionnaireOrderDetailPO.setTempDetail(componentModuleVO.getComponentDesc());
            boolean tempSelect = false;
            // tempSelect is true only for radioType 2; getAnswerSum passes it through as the
            // group's select flag.
            if (null != componentModuleVO.getRadioType() && componentModuleVO.getRadioType() == 2) {
                tempSelect = true;
            }
            questionnaireOrderDetailPO.setTempSelect(tempSelect);
            questionnaireOrderDetailPO.setTempMandatory(componentModuleVO.getComponentRequired());
            questionnaireOrderDetailPO.setTempStyle(componentModuleVO.getScoreType());
            List<ComponentOptionVO> optionList = componentModuleVO.getOptionList();
            // Type 3 writes one row per option, with tempContent "true" for a checked option and
            // "" otherwise; e.g. three options with the second checked give rows "", "true" and
            // "". An exception stops the remaining options of this component and is logged, and
            // the save continues with the next component.
            if (componentModuleVO.getComponentType() == 3) {
                try {
                    //保存问卷选项详情
                    for (ComponentOptionVO optionVO : optionList) {
                        questionnaireOrderDetailPO.setTempName(optionVO.getOptionTitle());
                        if (BooleanUtils.isTrue(optionVO.getChecked())) {
                            questionnaireOrderDetailPO.setTempContent("true");
                            questionnaireOrderDetailPO.setTempFillIn(Boolean.TRUE);
                            //保存选项标签
                            if (BooleanUtils.isTrue(componentModuleVO.getLabelSwitch()) && CollectionUtils.isNotEmpty(optionVO.getOptionLabels())) {
                                labelVOList.addAll(optionVO.getOptionLabels());
                            }
                        } else {
                            questionnaireOrderDetailPO.setTempContent("");
                            questionnaireOrderDetailPO.setTempFillIn(Boolean.FALSE);
                        }
                        cusUrMbrQuestionnaireOrderDetailPOMapper.insertSelective(questionnaireOrderDetailPO);
                    }
                } catch (Exception e) {
                    log.error("选择处理异常:{}", ExceptionUtils.getStackTrace(e));
                }
            } else if (componentModuleVO.getComponentType() == 5) {
                try {
                    // Type 5 marks only the checked option whose value equals the highest checked
                    // value, storing that value as content; e.g. checked values 3 and 5 mark only
                    // the 5. When nothing is checked the maximum is 0 and no row is marked.
                    int checkValue = getOptionCheckedValue(optionList);
                    log.info("optionCheckedValue:{}", checkValue);
                    //保存问卷选项详情
                    for (ComponentOptionVO optionVO : optionList) {
                        questionnaireOrderDetailPO.setTempName(optionVO.getOptionTitle());
                        if (BooleanUtils.isTrue(optionVO.getChecked()) && optionVO.getOptionValue() == checkValue) {
                            questionnaireOrderDetailPO.setTempFillIn(Boolean.TRUE);
                            questionnaireOrderDetailPO.setTempContent(optionVO.getOptionValue() + "");
                            //保存选中选项的标签
                            if (BooleanUtils.isTrue(componentModuleVO.getLabelSwitch()) && CollectionUtils.isNotEmpty(optionVO.getOptionLabels())) {
                                labelVOList.addAll(optionVO.getOptionLabels());
                            }
                        } else {
                            questionnaireOrderDetailPO.setTempFillIn(Boolean.FALSE);
                            questionnaireOrderDetailPO.setTempContent("");
                        }
                        cusUrMbrQuestionnaireOrderDetailPOMapper.insertSelective(questionnaireOrderDetailPO);
                    }
                } catch (Exception e) {
                    log.error("评分处理异常:{}", ExceptionUtils.getStackTrace(e));
                }
            } else if (componentModuleVO.getComponentType() == 4) {
                // Types 4 and 6 store one row from the first option: the selected date for 4 and
                // the text value for 6. A blank value still inserts the row, with no content and
                // tempFillIn unset. Component types not handled by any branch add no detail row.
                ComponentOptionVO dataOptionVO = optionList.get(0);
                if (null != dataOptionVO && io.searchbox.strings.StringUtils.isNotBlank(dataOptionVO.getSelectedDate())) {
                    questionnaireOrderDetailPO.setTempContent(dataOptionVO.getSelectedDate());
                    questionnaireOrderDetailPO.setTempFillIn(Boolean.TRUE);
                }
                cusUrMbrQuestionnaireOrderDetailPOMapper.insertSelective(questionnaireOrderDetailPO);
            } else if (componentModuleVO.getComponentType() == 6) {
                ComponentOptionVO textOptionVO = optionList.get(0);
                if (null != textOptionVO && io.searchbox.strings.StringUtils.isNotBlank(textOptionVO.getTextValue())) {
                    questionnaireOrderDetailPO.setTempContent(textOptionVO.getTextValue());
                    questionnaireOrderDetailPO.setTempFillIn(Boolean.TRUE);
                }
                cusUrMbrQuestionnaireOrderDetailPOMapper.insertSelective(questionnaireOrderDetailPO);
            }
        }
        //更新问卷答题情况
        CusUrMbrQuestionnaireTemplatePO cusUrMbrQuestionnaireTemplatePo = new CusUrMbrQuestionnaireTemplatePO();
        cusUrMbrQuestionnaireTemplatePo.setSysCompanyId(vo.getSysCompanyId());
        cusUrMbrQuestionnaireTemplatePo.setSysBrandId(vo.getSysBrandId());
        cusUrMbrQuestionnaireTemplatePo.setTemplateCode(vo.getTemplateCode());
        cusUrMbrQuestionnaireTemplatePOMapper.updateAnswerByTemplateCode(cusUrMbrQuestionnaireTemplatePo);
        return labelVOList;
    }

    /**
     * 打标签
     *
     * @param sysCompanyId 公司id
     * @param sysBrandId   品牌id
     * @param memberCode   会员编号
     * @param labelVOList  标签集合
     */
    private void handleMemberLabels(Long sysCompanyId, Long sysBrandId, String memberCode, List<LabelVO> labelVOList) {
        // Sends all collected label definition ids to the member label service in one
        // addMemberLabel call, with account, store and guide set to 0 or empty and with a fixed
        // action type, sync flag and source name. A missing company, brand or member code skips
        // the call. A failure code from the service is only logged and does not fail the
        // submission that called this.
        log.info("提交问卷打标签");
        if (CollectionUtils.isEmpty(labelVOList)) {
            log.info("标签集合为空");
            return;
        }
        if (null == sysCompanyId || null == sysBrandId || io.searchbox.strings.StringUtils.isBlank(memberCode)) {
            log.info("参数校验不通过");
            return;
        }
        // Each label's definition id becomes a string, and repeated ids are kept.
        List<String> mbrLabelIdList = labelVOList.stream().map(item -> item.getMbrLabelDefId().toString()).collect(Collectors.toList());
        log.info("handleMemberLabels#mbrLabelIdList:{}", JacksonUtil.bean2Json(mbrLabelIdList));
        UpdateMemberLabelVo updateMemberLabelVo = new UpdateMemberLabelVo();
        updateMemberLabelVo.setMemberCode(memberCode);
        updateMemberLabelVo.setLabelIds(mbrLabelIdList);
        updateMemberLabelVo.setSysCompanyId(sysCompanyId);
        updateMemberLabelVo.setBrandId(sysBrandId);
        updateMemberLabelVo.setSysAccountId(0L);
        updateMemberLabelVo.setSysStoreId(0L);
        updateMemberLabelVo.setGuideCode("");
        updateMemberLabelVo.setActionType(1);
        updateMemberLabelVo.setSyncedWxqy(2);
        updateMemberLabelVo.setName("调查问卷");
        ResponseData updateMemberLabelResult = memberLabelApiService.addMemberLabel(updateMemberLabelVo);
        log.info("handleMemberLabels#updateMemberLabelResult:{}", JacksonUtil.bean2Json(updateMemberLabelResult));
        if (com.quatatec.utils.enumutils.SysResponseEnum.SUCCESS.getCode() == updateMemberLabelResult.getCode()) {
            log.info("标签处理成功");
        } else {
            log.info("标签处理失败");
        }
    }

    /**
     * 获取最高评分
     *
     * @param optionList optionList
     * @return 评分数
     */
    private int getOptionCheckedValue(List<ComponentOptionVO> optionList) {
        // Returns the highest optionValue among checked options, starting from 0, so zero or
        // negative values never raise it and an empty or unchecked list gives 0; e.g. checked
        // values 2 and 4 give 4.
        int checkedNum = 0;
        for (ComponentOptionVO optionVO : optionList) {
            if (BooleanUtils.isTrue(optionVO.getChecked()) && optionVO.getOptionValue() > checkedNum) {
                checkedNum = optionVO.getOptionValue();
            }
        }
        return checkedNum;
    }

    /**
     * 检测问卷模板是否启用
     *
     * @param templateCode 问卷模板编号
     * @return Boolean
     */
    private ResponseData<Boolean> checkQuestionnaireTempValid(Long sysCompanyId, Long sysBrandId, String templateCode) {
        // Looks up the template by company, brand and code among rows marked effective, and uses
        // the first match. Only the RELEASED draft status passes, with SUCCESS and data TRUE. A
        // missing template, DRAFT, DISABLE or any other status, including null, returns FAILED
        // with data FALSE and a message; DRAFT and unknown statuses share the same message.
        log.info("checkQuestionnaireTempValid#templateCode:{}", templateCode);
        ResponseData<Boolean> responseData = new ResponseData<>();
        CusUrMbrQuestionnaireTemplatePOExample example = new CusUrMbrQuestionnaireTemplatePOExample();
        example.createCriteria()
                .andSysCompanyIdEqualTo(sysCompanyId)
                .andSysBrandIdEqualTo(sysBrandId)
                .andTemplateCodeEqualTo(templateCode)
                .andValidEqualTo(SysConstants.TABLE_VALID_EFFECTIVE);
        List<CusUrMbrQuestionnaireTemplatePO> templateList = cusUrMbrQuestionnaireTemplatePOMapper.selectByExample(example);
        CusUrMbrQuestionnaireTemplatePO templatePO = null;
        if (templateList != null && templateList.size() > 0) {
            templatePO = templateList.get(0);
        }
        if (templatePO == null) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setMessage("问卷不存在");
            responseData.setData(Boolean.FALSE);
            return responseData;
        }
        if (MbrQuestionnaireTemplateDraftStatusEnum.DRAFT.getCode().equals(templatePO.getDraftStatus())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setData(Boolean.FALSE);
            responseData.setMessage("问卷未启用");
        } else if (MbrQuestionnaireTemplateDraftStatusEnum.RELEASED.getCode().equals(templatePO.getDraftStatus())) {
            responseData.setCode(SysResponseEnum.SUCCESS.getCode());
            responseData.setData(Boolean.TRUE);
        } else if (MbrQuestionnaireTemplateDraftStatusEnum.DISABLE.getCode().equals(templatePO.getDraftStatus())) {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setData(Boolean.FALSE);
            responseData.setMessage("问卷已失效");
        } else {
            responseData.setCode(SysResponseEnum.FAILED.getCode());
            responseData.setData(Boolean.FALSE);
            responseData.setMessage("问卷未启用");
        }
        return responseData;
    }

}
