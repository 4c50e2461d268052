/*
 * Consumes ENTER_QUESTIONNAIRE messages and, when the referenced questionnaire template asks for
 * it, attaches that template's member labels to the member named in the message. onMessage parses
 * the JSON text and checks the four required ids. It then loads the matching valid template
 * through the mapper and parses its template JSON. Only when the template's loaded-label flag is
 * true does it pass the label list to handleMemberLabels, which turns the label definitions into
 * id strings and sends one add-label request to MemberLabelApiService. Missing ids throw, while a
 * missing template, an empty label list or any failure during parsing or labelling is only logged.
 */
package com.quatatec.customized.company.ur.members.mq;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import cn.quatatec.rocketmq.spring.core.consumer.ConsumerMessage;
import cn.quatatec.rocketmq.spring.core.consumer.RocketMQListener;

import com.alibaba.fastjson.JSON;
import com.quatatec.customized.common.constants.SysConstants;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePO;
import com.quatatec.customized.facade.models.po.CusUrMbrQuestionnaireTemplatePOExample;
import com.quatatec.customized.facade.models.vo.questionnaire.EnterQuestionnaireVO;
import com.quatatec.customized.facade.models.vo.questionnaire.LabelVO;
import com.quatatec.customized.facade.models.vo.questionnaire.SurveyQuestionnaireVO;
import com.quatatec.customized.mappers.CusUrMbrQuestionnaireTemplatePOMapper;
import com.quatatec.members.facade.service.qywxapi.MemberLabelApiService;
import com.quatatec.members.facade.vo.qywx.UpdateMemberLabelVo;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import io.searchbox.strings.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * The listener is typed on String, so the body arrives as raw text and is mapped to a VO with
 * fastjson below.
 */
@RocketMQMessageListener(topic = "ENTER_QUESTIONNAIRE")
public class EnterQuestionnaireConsumer implements RocketMQListener<String> {

    private static final Logger log = LoggerFactory.getLogger(EnterQuestionnaireConsumer.class);

    @Autowired
    private CusUrMbrQuestionnaireTemplatePOMapper cusUrMbrQuestionnaireTemplatePOMapper;

    @Autowired
    private MemberLabelApiService memberLabelApiService;

    @Override
    public void onMessage(ConsumerMessage<String> consumerMessage) {

        // 获取消息
        String enterQuestionnaireMsg = consumerMessage.getMessage();
        log.info("enterQuestionnaireMsg:{}", enterQuestionnaireMsg);

        // If parsing yields null, the assert on the next line throws an IllegalArgumentException
        // before anything else is read from the object.
        EnterQuestionnaireVO enterQuestionnaireVO = JSON.parseObject(enterQuestionnaireMsg, EnterQuestionnaireVO.class);
        // 参数校验
        Assert.notNull(enterQuestionnaireVO, "object is required");
        log.info("enterQuestionnaireVO:{}", JacksonUtil.bean2Json(enterQuestionnaireVO));
        // These Spring Assert checks run before any database access and sit outside the try block
        // further down. A message missing any of the four ids therefore throws out of onMessage to
        // the listener container instead of only being logged.
        Assert.notNull(enterQuestionnaireVO.getSysCompanyId(), "sysCompanyId is required");
        Assert.notNull(enterQuestionnaireVO.getSysBrandId(), "sysBrandId is required");
        Assert.notNull(enterQuestionnaireVO.getMemberCode(), "memberCode is required");
        Assert.notNull(enterQuestionnaireVO.getTemplateCode(), "templateCode is required");

        // 加载问卷模板数据
        CusUrMbrQuestionnaireTemplatePOExample example = new CusUrMbrQuestionnaireTemplatePOExample();
        // The template is matched on company, brand and template code, and only rows marked with
        // the effective-valid constant count. A template with any other valid value behaves as if
        // it were absent.
        example.createCriteria()
                .andSysCompanyIdEqualTo(enterQuestionnaireVO.getSysCompanyId())
                .andSysBrandIdEqualTo(enterQuestionnaireVO.getSysBrandId())
                .andTemplateCodeEqualTo(enterQuestionnaireVO.getTemplateCode())
                .andValidEqualTo(SysConstants.TABLE_VALID_EFFECTIVE);

        // The WithBLOBs select variant also returns large-object columns, and the template JSON is
        // read from the returned row.
        List<CusUrMbrQuestionnaireTemplatePO> list = cusUrMbrQuestionnaireTemplatePOMapper.selectByExampleWithBLOBs(example);
        CusUrMbrQuestionnaireTemplatePO templatePO = null;
        if (!CollectionUtils.isEmpty(list)){
            // If several rows match, only the first returned is used. No ordering is set on the
            // example, so which row that is rests on the database.
            templatePO = list.get(0);
        }

        // A missing template ends processing with a log line and a normal return.
        if (null == templatePO){
            log.info("问卷模板为空");
            return;
        }

        // 解析问卷模板
        String templateJson = templatePO.getTemplateJson();
        SurveyQuestionnaireVO surveyQuestionnaireVO = null;
        // Template parsing and the label call both sit in this try. Malformed template JSON, a
        // null label id, or an exception from the label service is therefore caught here.
        try {
            surveyQuestionnaireVO = JSON.parseObject(templateJson, SurveyQuestionnaireVO.class);
            log.info("loaded#surveyQuestionnaireVO:{}", JacksonUtil.bean2Json(surveyQuestionnaireVO));
            // 是否需要打标签
            if (null != surveyQuestionnaireVO){
                Boolean loadedLabelType = surveyQuestionnaireVO.getLoadedLabelType();
                // BooleanUtils.isTrue treats a null flag as false, so labels are applied only when
                // the template explicitly sets it to true.
                if (BooleanUtils.isTrue(loadedLabelType)){
                    this.handleMemberLabels(enterQuestionnaireVO.getSysCompanyId(),enterQuestionnaireVO.getSysBrandId(),enterQuestionnaireVO.getMemberCode(),surveyQuestionnaireVO.getLoadedLabelList());
                }
            }
        } catch (Exception e) {
            // The exception is logged with its full stack trace and not rethrown, so onMessage
            // completes normally after such a failure.
            log.info("解析问卷模板json异常:{}",ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * 会员标签维护
     * @param labelVOList
     */
    private void handleMemberLabels(Long sysCompanyId,Long sysBrandId, String memberCode, List<LabelVO> labelVOList){
        // Builds a single add-label request covering every label in labelVOList. The service
        // result is only logged, never returned or thrown, so the caller cannot tell success from
        // failure.
        log.info("进入问卷打标签");
        // 判断标签集合是否为空
        if(CollectionUtils.isEmpty(labelVOList)){
            log.info("标签集合为空");
            return;
        }

        // 参数校验
        if (null == sysCompanyId || null == sysBrandId || StringUtils.isBlank(memberCode)){
            // onMessage has already asserted these ids non-null, but a blank member code such as "
            // " passes that assert and is stopped only here.
            log.info("参数校验不通过");
            return;
        }

        // Each label definition id becomes a string, so labels with ids 12 and 35 are sent as
        // ["12","35"]. A null id throws here and is caught by onMessage's try.
        List<String> mbrLabelIdList = labelVOList.stream().map(item -> (item.getMbrLabelDefId().toString())).collect(Collectors.toList());

        log.info("handleMemberLabels#mbrLabelIdList:{}",JacksonUtil.bean2Json(mbrLabelIdList));

        // Member, labels, company and brand come from the message. Account and store are set to 0,
        // guide code to an empty string, and action type, sync flag and name to fixed values that
        // are the same for every questionnaire.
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
        log.info("handleMemberLabels#updateMemberLabelResult:{}",JacksonUtil.bean2Json(updateMemberLabelResult));
        // Success is judged by comparing the response code with SysResponseEnum.SUCCESS. Either
        // outcome is only logged, so this code does not retry a failed label update.
        if (SysResponseEnum.SUCCESS.getCode() == updateMemberLabelResult.getCode()){
            log.info("进入问卷标签处理成功");
        } else {
            log.info("进入问卷标签处理失败");
        }
    }

}
