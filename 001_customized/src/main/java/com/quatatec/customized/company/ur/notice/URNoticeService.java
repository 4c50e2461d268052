/*
 * Sends change notices to the UR service over HTTP and wraps the outcome in a ResponseData. For a
 * recharge card change, it builds the request from the card and record entities, looks up the
 * member's card number through MemberInfoApiService, and works out the balances after the change
 * from the record type. It then posts the request as JSON to the configured server URL with the
 * app key header. A member level change posts a request the caller has already built, unchanged.
 * Both methods count only a parsed response whose resultStatus is the string "0" as success; they
 * report null input, a rejected response or a thrown exception as code -1 with a message.
 */
package com.quatatec.customized.company.ur.notice;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.quatatec.customized.common.utils.JacksonUtil;
import com.quatatec.customized.facade.interfaces.URNoticeServiceFeign;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardPO;
import com.quatatec.customized.facade.models.po.CusUrRechargeCardRecordPO;
import com.quatatec.customized.facade.models.vo.ur.notice.NoticeMemberLevelChangeReqVo;
import com.quatatec.customized.facade.models.vo.ur.notice.NoticeRechargeCardChangeReqVo;
import com.quatatec.customized.facade.models.vo.ur.notice.NoticeRechargeCardChangeRspVo;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.utils.responseinfo.ResponseData;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/ur/notice")
public class URNoticeService implements URNoticeServiceFeign {
    private static final String RECHARGE_CARD_CHANGE_REMIND = "/v1/rechargeCard/change/remind";
    private static final String MEMINFO_CHANGE_REMIND = "/v1/memInfo/change/remind";
    /**
     * Header name under which APP_KEY is sent with each UR request.
     */
    private static final String HEADER_APP_KEY = "appkey";

    /**
     * Base address of the UR service, read from configuration; each endpoint URL is this value
     * with one of the paths above appended directly.
     */
    @Value("${ur.serverUrl}")
    private String UR_SERVER_URL;

    @Value("${ur.appKey}")
    private String APP_KEY;

    @Resource
    private MemberInfoApiService memberInfoApiService;

    /**
     * Null amounts count as zero. The record type chooses both the balance direction and the
     * changeType sent to UR. Types 1 and 2 add to the stored totals and send 3 and 1. Type 3
     * subtracts and sends 3, or 4 when the record's surplus principal and surplus gift are both
     * zero. Type 4 subtracts and sends 2. Any other type, null included, returns code -1 without
     * calling UR.
     */
    @Override
    public ResponseData<NoticeRechargeCardChangeRspVo> noticeRechargeCardChange(CusUrRechargeCardPO cardPO, CusUrRechargeCardRecordPO rechargeCardRecordPO,BigDecimal amount,BigDecimal giveAmount) {
        log.info("URNoticeService-noticeRechargeCardChange,cardPO={},rechargeCardRecordPO={},amount={},giveAmount={}", JSON.toJSONString(cardPO),JSON.toJSONString(rechargeCardRecordPO),amount,giveAmount);
        ResponseData<NoticeRechargeCardChangeRspVo> responseData = new ResponseData<>();
        // Both entities are needed, because the card fields and the record type are read from
        // them.
        if(null == cardPO || null == rechargeCardRecordPO){
            responseData.setCode(-1);
            responseData.setMessage("必填参数不能为空");
            return responseData;
        }
        try {
            Date recordTime = rechargeCardRecordPO.getCreateDate();
            Integer type = rechargeCardRecordPO.getType();

            NoticeRechargeCardChangeReqVo reqVo = new NoticeRechargeCardChangeReqVo();
            reqVo.setAugmentFlowNumber(rechargeCardRecordPO.getRecordNo());
            // A record without a creation date sends a null time instead of failing.
            reqVo.setAugmentTime(null != recordTime?DateUtil.format(recordTime,"yyyy-MM-dd HH:mm:ss"):null);
            reqVo.setBrandId(String.valueOf(cardPO.getSysBrandId()));
            reqVo.setCardCode(cardPO.getCardNo());

            // 获取会员卡数据
            MemberInfoModel memberInfoModel = new MemberInfoModel();
            memberInfoModel.setBrandId(cardPO.getSysBrandId());
            memberInfoModel.setMemberCode(cardPO.getMemberCode());
            ResponseData<MemberInfoModel> singleMemberModel = memberInfoApiService.getSingleMemberModel(memberInfoModel);
            // Only a successful lookup that returns data fills memCode; otherwise the notice is
            // still sent without it.
            if(null != singleMemberModel && null != singleMemberModel.getData() && singleMemberModel.getCode() == 0){
                MemberInfoModel memberModelData = singleMemberModel.getData();
                reqVo.setMemCode(memberModelData.getCardNo());
            }

            // Setting null amounts to zero keeps the additions and subtractions below from
            // throwing.
            if(null == amount){
                amount = BigDecimal.ZERO;
            }
            if(null == giveAmount){
                giveAmount = BigDecimal.ZERO;
            }
            // Example: amount 100 and giveAmount 20 give an augment amount of 120.
            reqVo.setAugmentAmount(giveAmount.add(amount));// 增值金额（本金+赠送）
            reqVo.setGiftAugmentAmount(giveAmount);// 赠送增值金额
            reqVo.setPrincipalAugmentAmount(amount);// 本金增值金额
            Integer changeType = null;
            if(Objects.equals(type, 1) || Objects.equals(type, 2)) {
                // The new balances are the card's stored totals plus this change. With a gift
                // total of 50, a principal total of 200 and the amounts above, this gives 70, 300
                // and a combined 370. A null stored total throws and is reported through the
                // catch.
                reqVo.setRechargeGiftBalance(cardPO.getGiveBalanceTotal().add(giveAmount));// 充值赠送余额
                reqVo.setRechargePrincipalBalance(cardPO.getRechargeBalanceTotal().add(amount));// 充值本金余额
                reqVo.setRechargeBalance(reqVo.getRechargeGiftBalance().add(reqVo.getRechargePrincipalBalance()));// 充值余额（本金+赠送）
                if(Objects.equals(type, 1)){
                    changeType = 3;
                }
                if(Objects.equals(type, 2)){
                    changeType = 1;
                }
            } else if(Objects.equals(type, 4) || Objects.equals(type, 3)){
                // Here the change is taken off the stored totals; with the same numbers the result
                // is 30, 100 and a combined 130.
                reqVo.setRechargeGiftBalance(cardPO.getGiveBalanceTotal().subtract(giveAmount));// 充值赠送余额
                reqVo.setRechargePrincipalBalance(cardPO.getRechargeBalanceTotal().subtract(amount));// 充值本金余额
                reqVo.setRechargeBalance(reqVo.getRechargeGiftBalance().add(reqVo.getRechargePrincipalBalance()));// 充值余额（本金+赠送）
                if(Objects.equals(type, 3)){
                    // The surplus check below compares both values with zero. A null surplus on
                    // the record throws and ends in the catch with code -1.
                    changeType = 3;
                    // 剩余本金与赠送金额均为零时使用另一种变动类型
                    if(rechargeCardRecordPO.getSurplusAmount().compareTo(BigDecimal.ZERO) == 0 && rechargeCardRecordPO.getSurplusGiveAmount().compareTo(BigDecimal.ZERO) == 0){
                        changeType = 4;
                    }
                }
                if(Objects.equals(type, 4)){
                    changeType = 2;
                }
            } else {
                responseData.setCode(-1);
                responseData.setMessage("类型不匹配");
                return responseData;
            }
            reqVo.setChangeType(changeType);
            // 租户id 先固定为0
            reqVo.setTenantId(0);
            log.info("URNoticeService-noticeRechargeCardChange,repVO={}", JSON.toJSONString(reqVo));

            // Start time used for the consumeTime logged after the call.
            long start = System.currentTimeMillis();
            String url = UR_SERVER_URL + RECHARGE_CARD_CHANGE_REMIND;
            // The body is the Jackson serialization of reqVo, which is the same form that is
            // logged.
            HttpRequest httpRequest = HttpRequest.post(url).header(HEADER_APP_KEY, APP_KEY).body(JacksonUtil.bean2Json(reqVo));
            log.info("URNoticeService-noticeRechargeCardChange-调用UR接口开始,url={},body={}", url, JacksonUtil.bean2Json(reqVo));
            // This call blocks until UR answers; connection errors surface as exceptions and are
            // handled by the catch.
            String result = httpRequest.execute().body();
            log.info("URNoticeService-noticeRechargeCardChange-调用UR接口结束,url={},body={},consumeTime={},response={}", url, JacksonUtil.bean2Json(reqVo), (System.currentTimeMillis() - start), result);
            NoticeRechargeCardChangeRspVo rspVo = null;
            if (StrUtil.isNotBlank(result)) {
                rspVo = JSON.parseObject(result, NoticeRechargeCardChangeRspVo.class);
            }
            // A blank body leaves rspVo null, and any resultStatus other than the string "0"
            // counts as failure. The raw response appears only in the log.
            if (null == rspVo || !Objects.equals("0", rspVo.getResultStatus())) {
                responseData.setCode(-1);
                responseData.setMessage("储值卡充值变动通知UR失败");
                return responseData;
            }
            responseData.setData(rspVo);
        } catch (Exception e) {
            log.error("URNoticeService-noticeRechargeCardChange-调用UR接口发生异常,cardPO={},exception={}", JacksonUtil.bean2Json(cardPO), ExceptionUtil.getMessage(e));
            log.error("URNoticeService-noticeRechargeCardChange-调用UR接口发生异常,exception=",e);
            // The response message becomes the exception's message, which may be null.
            responseData.setCode(-1);
            responseData.setMessage(e.getMessage());
        }
        return responseData;
    }

    @Override
    public ResponseData<NoticeRechargeCardChangeRspVo> noticeMemberLevelChange(NoticeMemberLevelChangeReqVo reqVo) {
        log.info("URNoticeService-noticeMemberLevelChange,reqVo={}", JSON.toJSONString(reqVo));
        ResponseData<NoticeRechargeCardChangeRspVo> responseData = new ResponseData<>();
        if(null == reqVo || StrUtil.isBlank(reqVo.getCardCode())){
            responseData.setCode(-1);
            responseData.setMessage("会员卡号不能为空");
            return responseData;
        }
        try {
            log.info("URNoticeService-noticeMemberLevelChange,repVO={}", JSON.toJSONString(reqVo));

            long start = System.currentTimeMillis();
            String url = UR_SERVER_URL + MEMINFO_CHANGE_REMIND;
            HttpRequest httpRequest = HttpRequest.post(url).header(HEADER_APP_KEY, APP_KEY).body(JacksonUtil.bean2Json(reqVo));
            log.info("URNoticeService-noticeMemberLevelChange-调用UR接口开始,url={},body={}", url, JacksonUtil.bean2Json(reqVo));
            String result = httpRequest.execute().body();
            log.info("URNoticeService-noticeMemberLevelChange-调用UR接口结束,url={},body={},consumeTime={},response={}", url, JacksonUtil.bean2Json(reqVo), (System.currentTimeMillis() - start), result);
            NoticeRechargeCardChangeRspVo rspVo = null;
            if (StrUtil.isNotBlank(result)) {
                rspVo = JSON.parseObject(result, NoticeRechargeCardChangeRspVo.class);
            }
            // Success follows the same rule as the recharge notice: the body is parsed and
            // resultStatus is the string "0".
            if (null == rspVo || !Objects.equals("0", rspVo.getResultStatus())) {
                responseData.setCode(-1);
                responseData.setMessage("会员信息变动通知UR失败");
                return responseData;
            }
            responseData.setData(rspVo);
        } catch (Exception e) {
            log.error("URNoticeService-noticeMemberLevelChange-调用UR接口发生异常,reqVo={},exception={}", JSON.toJSONString(reqVo), ExceptionUtil.getMessage(e));
            log.error("URNoticeService-noticeMemberLevelChange-调用UR接口发生异常,exception=",e);
            responseData.setCode(-1);
            responseData.setMessage(e.getMessage());
        }
        return responseData;
    }

    @Override
    public ResponseData<NoticeRechargeCardChangeRspVo> memberLevelChange(NoticeMemberLevelChangeReqVo reqVo) {
        // Delegates to noticeMemberLevelChange, so both entry points give the same result for the
        // same request.
        return this.noticeMemberLevelChange(reqVo);
    }
}
