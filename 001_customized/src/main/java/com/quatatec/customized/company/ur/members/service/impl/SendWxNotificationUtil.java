/*
 * Turns member balance events into template messages and short text messages. Each template method
 * null-checks its input, then fills a GenMessageVO with member, brand, company and a template
 * type. It looks up the template by brand and the same type through standardMessageSmsFeign, and
 * stops unless the lookup returns SUCCESS. It then puts the template title, event fields and
 * template tail into a JSON object and hands it to templateMessageServiceFeign. sendSmsTempalteMsg
 * fetches text template info instead, fills placeholders and a parameter map, writes the result
 * into the caller's StandardMessageVo and sends it.
 */
package com.quatatec.customized.company.ur.members.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.facade.models.vo.SendTemplateVo;
import com.quatatec.messagebase.model.vo.StandardMessageVo;
import com.quatatec.messagebase.model.vo.StandardTemplateResponseVO;
import com.quatatec.messagebase.model.vo.StandardTemplateVo;
import com.quatatec.messagefacade.enums.MsgTemplateType;
import com.quatatec.messagefacade.interfaces.StandardMessageSmsFeign;
import com.quatatec.messagefacade.interfaces.TemplateMessageServiceFeign;
import com.quatatec.messagefacade.models.vo.GenMessageVO;
import com.quatatec.messagefacade.models.vo.MsgWxTempMessageVO;
import com.quatatec.utils.enumutils.SysResponseEnum;
import com.quatatec.utils.jacksonutils.JacksonUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.thymeleaf.util.StringUtils;

/**
 * As a Spring component this is one shared instance by default. Apart from the injected clients it
 * keeps no state, and each call builds its own value objects and date formatter, so concurrent
 * calls share nothing else.
 */
@Component
public class SendWxNotificationUtil {

    private static final Logger log = LoggerFactory.getLogger(SendWxNotificationUtil.class);

    /**
     * Receives every finished template message; each of the six template methods ends with exactly
     * one call to it and ignores what it returns.
     */
    @Autowired
    private TemplateMessageServiceFeign templateMessageServiceFeign;
    /**
     * Serves two roles: looking up a template by brand and template type for the template methods,
     * and both looking up and sending in the text message method.
     */
    @Autowired
    private StandardMessageSmsFeign standardMessageSmsFeign;//自定义短信feign


    /**
     * 充值余额变动推送模板消息
     * @param templateVo 模板入参
     */

    public void sendMemberBalanceTempalteMsg(SendTemplateVo templateVo) {
        // Recharge notice: keyword2 is the recharged amount and keyword4 is always an empty
        // string. paymentDate must be set, because formatting a null Date throws before anything
        // is sent.
        log.info("enter sendMemberBalanceTempalteMsg param:{}", JacksonUtil.bean2Json(templateVo));
        if(templateVo == null){
            log.error("sendMemberBalanceTempalteMsg找不到会员 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }
        // 数据组合
        GenMessageVO vo = new GenMessageVO();
        vo.setMemberCode(templateVo.getMemberCode());
        vo.setSysBrandId(templateVo.getSysBrandId());
        vo.setSysCompanyId(templateVo.getSysCompanyId());
        vo.setTemplateType(MsgTemplateType.CHU_ZHI_GEN_WXTEMPLATE_MESSAGE.getCode());
        StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
        standardTemplateVo.setSysBrandId(templateVo.getSysBrandId());
        standardTemplateVo.setTemplateType(MsgTemplateType.CHU_ZHI_GEN_WXTEMPLATE_MESSAGE.getCode());
        // The lookup response's data is read without a null check once the code equals SUCCESS, so
        // a success with no data would throw rather than skip.
        ResponseData<MsgWxTempMessageVO> msgResponseData =  standardMessageSmsFeign.getTemplateByTemType(standardTemplateVo);
        if (msgResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            log.error("sendMemberBalanceTempalteMsg找不到对应模板 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }
        JSONObject messagejo = new JSONObject();
        // "first" and "remark" frame the keyword lines with the configured template title and
        // tail; the keywords carry the event values.
        messagejo.put("first",msgResponseData.getData().getTitle());

        // A new formatter per call, 24-hour clock with seconds; for example 3:05:09 in the
        // afternoon prints as 15:05:09.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        messagejo.put("keyword1","账户余额变动");
        messagejo.put("keyword2",templateVo.getRechargeMoney());
        // A null balance is replaced by an empty string, so keyword3 is always present with some
        // value; the other keywords take the getter values as they are.
        messagejo.put("keyword3",templateVo.getBalance()!=null?templateVo.getBalance():"");
        messagejo.put("keyword4","");
        messagejo.put("keyword5",sd.format(templateVo.getPaymentDate()));
        messagejo.put("keyword6",templateVo.getVipNo());
        messagejo.put("keyword7",templateVo.getSerialNumber());
        messagejo.put("keyword8",templateVo.getName());
        messagejo.put("keyword9",templateVo.getCardNo());
        messagejo.put("remark",msgResponseData.getData().getTail());
        // The phone number travels inside the same data object as the display keywords, under the
        // key phoneStr.
        messagejo.put("phoneStr",templateVo.getPhone());
        vo.setMessagejo(messagejo);
        log.info("sendMemberBalanceTempalteMsg param:{}", JacksonUtil.bean2Json(vo));
        // Fire-and-forget: the send result is not checked, so a delivery failure is invisible to
        // the caller.
        templateMessageServiceFeign.sendOnlyWxGenTemplateMessage(vo);
    }

    /**
     * 消费余额变动推送模板消息
     * @param templateVo 模板入参
     */

    public void sendMemberConsumeTempalteMsg(SendTemplateVo templateVo) {
        // Consumption notice: same flow as the recharge notice, but with the consumption template
        // type and the store name in keyword4.
        log.info("enter sendMemberConsumeTempalteMsg param:{}", JacksonUtil.bean2Json(templateVo));
        if(templateVo == null){
            log.error("sendMemberConsumeTempalteMsg找不到会员 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }
        // 数据组合
        GenMessageVO vo = new GenMessageVO();
        vo.setMemberCode(templateVo.getMemberCode());
        vo.setSysBrandId(templateVo.getSysBrandId());
        vo.setSysCompanyId(templateVo.getSysCompanyId());
        // This code must match the one at the lookup below; both use the consumption template
        // type.
        vo.setTemplateType(MsgTemplateType.CONSUME_GEN_WXTEMPLATE_MESSAGE.getCode());

        StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
        standardTemplateVo.setSysBrandId(templateVo.getSysBrandId());
        standardTemplateVo.setTemplateType(MsgTemplateType.CONSUME_GEN_WXTEMPLATE_MESSAGE.getCode());
        ResponseData<MsgWxTempMessageVO> msgResponseData =  standardMessageSmsFeign.getTemplateByTemType(standardTemplateVo);
        if (msgResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            log.error("sendMemberConsumeTempalteMsg找不到对应模板 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }
        JSONObject messagejo = new JSONObject();
        messagejo.put("first",msgResponseData.getData().getTitle());

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        messagejo.put("keyword1","账户余额变动");
        messagejo.put("keyword2",templateVo.getRechargeMoney());
        messagejo.put("keyword3",templateVo.getBalance()!=null?templateVo.getBalance():"");
        // The only field that differs from the recharge layout, where keyword4 is left empty.
        messagejo.put("keyword4",templateVo.getStoreName());
        messagejo.put("keyword5",sd.format(templateVo.getPaymentDate()));
        messagejo.put("keyword6",templateVo.getVipNo());
        messagejo.put("keyword7",templateVo.getSerialNumber());
        messagejo.put("keyword8",templateVo.getName());
        messagejo.put("keyword9",templateVo.getCardNo());
        messagejo.put("remark",msgResponseData.getData().getTail());
        messagejo.put("phoneStr",templateVo.getPhone());
        vo.setMessagejo(messagejo);
        log.info("sendMemberBalanceTempalteMsg param:{}", JacksonUtil.bean2Json(vo));
        templateMessageServiceFeign.sendOnlyWxGenTemplateMessage(vo);
    }


    /**
     * 转余额变动
     * @param templateVo
     */

    public void sendRechargeGiveBalanceTempalteMsg(SendTemplateVo templateVo) {
        // Gift-transfer notice: fills only keyword1 to keyword5, using giveMoney, giverNick and
        // giveDate instead of the recharge fields.
        log.info("enter sendRechargeGiveBalanceTempalteMsg param:{}", JacksonUtil.bean2Json(templateVo));
        if(templateVo == null){
            log.error("sendRechargeGiveBalanceTempalteMsg找不到会员 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }
        // 数据组合
        GenMessageVO vo = new GenMessageVO();
        vo.setMemberCode(templateVo.getMemberCode());
        vo.setSysBrandId(templateVo.getSysBrandId());
        vo.setSysCompanyId(templateVo.getSysCompanyId());
        // Same constant as the lookup type below; change both together.
        vo.setTemplateType(MsgTemplateType.RECHARGE_GIVE_BALANCE_MESSAGE.getCode());

        StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
        standardTemplateVo.setSysBrandId(templateVo.getSysBrandId());
        standardTemplateVo.setTemplateType(MsgTemplateType.RECHARGE_GIVE_BALANCE_MESSAGE.getCode());
        ResponseData<MsgWxTempMessageVO> msgResponseData =  standardMessageSmsFeign.getTemplateByTemType(standardTemplateVo);
        if (msgResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            log.error("sendRechargeGiveBalanceTempalteMsg找不到对应模板 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }
        JSONObject messagejo = new JSONObject();
        messagejo.put("first",msgResponseData.getData().getTitle());

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        messagejo.put("keyword1","转赠余额变动");
        messagejo.put("keyword2",templateVo.getGiveMoney());
        messagejo.put("keyword3",templateVo.getBalance()!=null?templateVo.getBalance():"");
        messagejo.put("keyword4",templateVo.getGiverNick());
        // giveDate must be non-null here; paymentDate is not read by this method.
        messagejo.put("keyword5",sd.format(templateVo.getGiveDate()));
        messagejo.put("remark",msgResponseData.getData().getTail());
        messagejo.put("phoneStr",templateVo.getPhone());
        vo.setMessagejo(messagejo);
        log.info("sendRechargeGiveBalanceTempalteMsg param:{}", JacksonUtil.bean2Json(vo));
        templateMessageServiceFeign.sendOnlyWxGenTemplateMessage(vo);
    }



    /**
     * 转余额过期变动
     * @param templateVo
     */

    public void sendRechargeGiveOverduetempalteMsg(SendTemplateVo templateVo) {
        // Expired-gift notice: same five-keyword layout as the gift-transfer notice, with its own
        // template type and a fallback for the giver name.
        log.info("enter sendRechargeGiveOverduetempalteMsg param:{}", JacksonUtil.bean2Json(templateVo));
        if(templateVo == null){
            log.error("sendRechargeGiveOverduetempalteMsg找不到会员 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }
        // This writes into the caller's object. Example: giverNick "" and name "Li" makes keyword4
        // "Li". Thymeleaf's isEmpty treats null and "" as empty, but a whitespace-only nick is
        // kept.
        if(StringUtils.isEmpty(templateVo.getGiverNick())){
            templateVo.setGiverNick(templateVo.getName());
        }
        // 数据组合
        GenMessageVO vo = new GenMessageVO();
        vo.setMemberCode(templateVo.getMemberCode());
        vo.setSysBrandId(templateVo.getSysBrandId());
        vo.setSysCompanyId(templateVo.getSysCompanyId());
        // Template type for the expired-gift case; the lookup below uses the same constant.
        vo.setTemplateType(MsgTemplateType.RECHARGE_GIVE_OVERDUE_MESSAGE.getCode());

        StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
        standardTemplateVo.setSysBrandId(templateVo.getSysBrandId());
        standardTemplateVo.setTemplateType(MsgTemplateType.RECHARGE_GIVE_OVERDUE_MESSAGE.getCode());
        ResponseData<MsgWxTempMessageVO> msgResponseData =  standardMessageSmsFeign.getTemplateByTemType(standardTemplateVo);
        if (msgResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            log.error("sendRechargeGiveOverduetempalteMsg找不到对应模板 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }
        JSONObject messagejo = new JSONObject();
        messagejo.put("first",msgResponseData.getData().getTitle());

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        messagejo.put("keyword1","转赠余额变动");
        messagejo.put("keyword2",templateVo.getGiveMoney());
        messagejo.put("keyword3",templateVo.getBalance()!=null?templateVo.getBalance():"");
        messagejo.put("keyword4",templateVo.getGiverNick());
        messagejo.put("keyword5",sd.format(templateVo.getGiveDate()));
        messagejo.put("remark",msgResponseData.getData().getTail());
        messagejo.put("phoneStr",templateVo.getPhone());
        vo.setMessagejo(messagejo);
        log.info("sendRechargeGiveOverduetempalteMsg param:{}", JacksonUtil.bean2Json(vo));
        templateMessageServiceFeign.sendOnlyWxGenTemplateMessage(vo);
    }

    /**
     * 转余额退回变动
     * @param templateVo
     */

    public void sendRechargeReceiveBalanceTempalteMsg(SendTemplateVo templateVo) {
        // Gift-return notice: like the gift-transfer layout, with its own keyword1 text and an
        // extra keyword6 holding the receiver's nickname.
        log.info("enter sendRechargeReceiveBalanceTempalteMsg param:{}", JacksonUtil.bean2Json(templateVo));
        if(templateVo == null){
            log.error("sendRechargeReceiveBalanceTempalteMsg找不到会员 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }
        // 数据组合
        GenMessageVO vo = new GenMessageVO();
        vo.setMemberCode(templateVo.getMemberCode());
        vo.setSysBrandId(templateVo.getSysBrandId());
        vo.setSysCompanyId(templateVo.getSysCompanyId());
        // Must match the lookup type below.
        vo.setTemplateType(MsgTemplateType.RECHARGE_RECEIVE_BALANCE_MESSAGE.getCode());

        StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
        standardTemplateVo.setSysBrandId(templateVo.getSysBrandId());
        standardTemplateVo.setTemplateType(MsgTemplateType.RECHARGE_RECEIVE_BALANCE_MESSAGE.getCode());
        ResponseData<MsgWxTempMessageVO> msgResponseData =  standardMessageSmsFeign.getTemplateByTemType(standardTemplateVo);
        if (msgResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            log.error("sendRechargeReceiveBalanceTempalteMsg找不到对应模板 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }
        JSONObject messagejo = new JSONObject();
        messagejo.put("first",msgResponseData.getData().getTitle());

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        messagejo.put("keyword1","转赠余额退回");
        messagejo.put("keyword2",templateVo.getGiveMoney());
        messagejo.put("keyword3",templateVo.getBalance()!=null?templateVo.getBalance():"");
        messagejo.put("keyword4",templateVo.getGiverNick());
        messagejo.put("keyword5",sd.format(templateVo.getGiveDate()));
        // The only keyword beyond the five used by the gift-transfer notice.
        messagejo.put("keyword6",templateVo.getReceiverNick());
        messagejo.put("remark",msgResponseData.getData().getTail());
        messagejo.put("phoneStr",templateVo.getPhone());
        vo.setMessagejo(messagejo);
        log.info("sendRechargeReceiveBalanceTempalteMsg param:{}", JacksonUtil.bean2Json(vo));
        templateMessageServiceFeign.sendOnlyWxGenTemplateMessage(vo);
    }



    /**
     * 赠余额过期推送模板消息
     * @param templateVo 模板入参
     */

    public void sendRechargeBalanceOverdueTempalteMsg(SendTemplateVo templateVo) {
        // Gift-balance expiry notice: keyword2 holds the formatted expiry date rather than an
        // amount, and keyword4 the member name.
        log.info("enter sendRechargeBalanceOverdueTempalteMsg param:{}", JacksonUtil.bean2Json(templateVo));
        if(templateVo == null){
            log.error("sendRechargeBalanceOverdueTempalteMsg找不到会员 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }

        // 数据组合
        GenMessageVO vo = new GenMessageVO();
        vo.setMemberCode(templateVo.getMemberCode());
        vo.setSysBrandId(templateVo.getSysBrandId());
        vo.setSysCompanyId(templateVo.getSysCompanyId());
        // Same constant as the lookup type below.
        vo.setTemplateType(MsgTemplateType.RECHARGE_BALANCE_OVERDUE_MESSAGE.getCode());

        StandardTemplateVo standardTemplateVo = new StandardTemplateVo();
        standardTemplateVo.setSysBrandId(templateVo.getSysBrandId());
        standardTemplateVo.setTemplateType(MsgTemplateType.RECHARGE_BALANCE_OVERDUE_MESSAGE.getCode());
        ResponseData<MsgWxTempMessageVO> msgResponseData =  standardMessageSmsFeign.getTemplateByTemType(standardTemplateVo);
        if (msgResponseData.getCode() != SysResponseEnum.SUCCESS.getCode()) {
            log.error("sendRechargeBalanceOverdueTempalteMsg找不到对应模板 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }

        JSONObject messagejo = new JSONObject();
        messagejo.put("first",msgResponseData.getData().getTitle());
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        messagejo.put("keyword1","转赠余额变动");
        // validDate must be non-null; unlike the text message method, there is no fallback to the
        // current time here.
        messagejo.put("keyword2",sd.format(templateVo.getValidDate()));
        messagejo.put("keyword3",templateVo.getBalance()!=null?templateVo.getBalance():"");
        // The member's own name fills keyword4, not a giver or receiver nickname.
        messagejo.put("keyword4",templateVo.getName());
        messagejo.put("remark",msgResponseData.getData().getTail());
        messagejo.put("phoneStr",templateVo.getPhone());
        vo.setMessagejo(messagejo);
        log.info("sendRechargeBalanceOverdueTempalteMsg param:{}", JacksonUtil.bean2Json(vo));
        templateMessageServiceFeign.sendOnlyWxGenTemplateMessage(vo);
    }

    /**
     * 短信发送
     * @param messageVo
     * @param templateVo
     */

    public void sendSmsTempalteMsg(StandardMessageVo messageVo, StandardTemplateVo templateVo, SendTemplateVo sendTemplateVo) {
        // Only messageVo and templateVo are null-checked; sendTemplateVo is read directly further
        // down, so callers must pass a non-null one.
        log.info("enter snedSmsTempalteMsg messageVo:{},templateVo:{}", JacksonUtil.bean2Json(messageVo),JacksonUtil.bean2Json(templateVo));
        if(templateVo == null || messageVo == null){
            log.error("snedSmsTempalteMsg找不到会员 param:{}",JacksonUtil.bean2Json(templateVo));
            return;
        }
        ResponseData<StandardTemplateResponseVO> standardTemplateResponseVOResponseData = standardMessageSmsFeign.getTemplateInfoByTempType(templateVo);
        // Only a null response or an explicit FAILED code stops here. Any other code, including
        // SUCCESS, goes on to the data check below.
        if(null == standardTemplateResponseVOResponseData || SysResponseEnum.FAILED.getCode() == standardTemplateResponseVOResponseData.getCode()){
            log.error("查询短信模板失败 param:{}",JacksonUtil.bean2Json(templateVo));
            return ;
        }
        StandardTemplateResponseVO standardTemplateResponseVO = standardTemplateResponseVOResponseData.getData();
        // A template counts as configured if any one of domestic code, international code or
        // content is non-blank. Example: only templateCodeCn set means no placeholder replacement,
        // and a null content is passed on.
        if(null == standardTemplateResponseVO || (org.apache.commons.lang3.StringUtils.isBlank(standardTemplateResponseVO.getTemplateCodeCn()) && org.apache.commons.lang3.StringUtils.isBlank(standardTemplateResponseVO.getTemplateCodeIntl()) && org.apache.commons.lang3.StringUtils.isBlank(standardTemplateResponseVO.getContent()))){
            log.info("模板未配置 param:{}",JacksonUtil.bean2Json(templateVo));
            return ;
        }
        String content = standardTemplateResponseVO.getContent();
        //替换短信参数
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // String.replace swaps every occurrence of each placeholder. Example: content "Hi @[会员姓名]"
        // with name "Li" becomes "Hi Li 退订回复TD" after the suffix below. Placeholders not listed
        // stay as written.
        if(org.apache.commons.lang3.StringUtils.isNotBlank(content)){
            content = content.replace("@[会员姓名]", (sendTemplateVo.getName()!=null?sendTemplateVo.getName():""));
            content = content.replace("@[余额变动类型]", (messageVo.getChannelName()!=null?messageVo.getChannelName():""));
            // Uses the time of sending, not the time of the balance change.
            content = content.replace("@[余额变动时间]", formatter.format(new Date()));
            content = content.replace("@[余额变动额元]", (sendTemplateVo.getRechargeMoney()!=null?sendTemplateVo.getRechargeMoney().toString():""));
            content = content.replace("@[当前余额元]", (sendTemplateVo.getBalance()!=null?sendTemplateVo.getBalance().toString():""));
            content = content.replace("@[会员卡号]", (sendTemplateVo.getVipNo()!=null?sendTemplateVo.getVipNo():""));
            content = content.replace("@[储值卡号]", (sendTemplateVo.getCardNo()!=null?sendTemplateVo.getCardNo():""));
            content = content.replace("@[消费门店]", (sendTemplateVo.getStoreName()!=null?sendTemplateVo.getStoreName():""));
            // The public-account placeholder always gets this fixed literal, whatever the brand.
            content = content.replace("@[公众号]", "DemoBrand");
            content = content.replace("@[关联订单号]", (sendTemplateVo.getSerialNumber()!=null?sendTemplateVo.getSerialNumber():""));
            content = content.replace("@[好友姓名]", (sendTemplateVo.getGiverNick()!=null?sendTemplateVo.getGiverNick():""));
            // If validDate is null, the current time is shown as the expiry time.
            content = content.replace("@[过期时间]", formatter.format(sendTemplateVo.getValidDate()!=null? sendTemplateVo.getValidDate() : new Date()));
            // The unsubscribe suffix is added only when content was non-blank, so code-only
            // templates never get it.
            content += " 退订回复TD";
        }
        //短信模板参数
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("memberName",sendTemplateVo.getName());
        paramMap.put("balanceChangeType",messageVo.getChannelName());
        paramMap.put("balaceChangeTime",formatter.format(new Date()));
        paramMap.put("balanceChangeNum",(sendTemplateVo.getRechargeMoney()!=null?sendTemplateVo.getRechargeMoney().toString():""));
        paramMap.put("balanceCount",(sendTemplateVo.getBalance()!=null?sendTemplateVo.getBalance().toString():""));
        paramMap.put("memberCardNo",(sendTemplateVo.getVipNo()!=null?sendTemplateVo.getVipNo():""));
        paramMap.put("relationOrder",(sendTemplateVo.getSerialNumber()!=null?sendTemplateVo.getSerialNumber():""));
        // consumePrice and forwardBalance reuse rechargeMoney, so one amount field serves the
        // recharge, consumption and transfer wordings.
        paramMap.put("consumePrice",(sendTemplateVo.getRechargeMoney()!=null?sendTemplateVo.getRechargeMoney().toString():""));
        paramMap.put("consumeStore",(sendTemplateVo.getStoreName()!=null?sendTemplateVo.getStoreName():""));
        paramMap.put("consumeTime",formatter.format(new Date()));
        paramMap.put("rechargeCardNo",(sendTemplateVo.getCardNo()!=null?sendTemplateVo.getCardNo():""));
        paramMap.put("forwardName",(sendTemplateVo.getGiverNick()!=null?sendTemplateVo.getGiverNick():""));
        paramMap.put("forwardBalance",(sendTemplateVo.getRechargeMoney()!=null?sendTemplateVo.getRechargeMoney().toString():""));
        paramMap.put("forwardTime",formatter.format(new Date()));
        paramMap.put("accountBalance",(sendTemplateVo.getBalance()!=null?sendTemplateVo.getBalance().toString():""));
        paramMap.put("returnName",sendTemplateVo.getReceiverNick());
        // Same null fallback to now as the expiry placeholder in the content above.
        paramMap.put("expireTime",formatter.format(sendTemplateVo.getValidDate()!=null? sendTemplateVo.getValidDate() : new Date()));


        //组合实体参数，调用发送事件
        messageVo.setMsgContent(content);
        // The scene is the template type the caller used for the lookup, so it always names the
        // template actually fetched.
        messageVo.setScene(templateVo.getTemplateType());
        messageVo.setTemplateCodeCn(standardTemplateResponseVO.getTemplateCodeCn());
        messageVo.setTemplateCodeIntl(standardTemplateResponseVO.getTemplateCodeIntl());
        messageVo.setParamMap(paramMap);
        // A fixed task type, set for every text message sent from here.
        messageVo.setMsgTaskType(5);
        // The send response is ignored, like the template sends above.
        standardMessageSmsFeign.sendSingleMessage(messageVo);
    }

}
