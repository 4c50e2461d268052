/*
 * Sends WeChat mini-program subscribe messages about a member's stored balance, one for a recharge
 * and one for a spend. Each method copies card number, amount, balance, time, member code and
 * brand from a SendTemplateVo into a message object and sets a fixed label. It then wraps the
 * message in a SubscribeMessageVO and passes it to the message Feign client, logging the input,
 * the message, the request and the reply as JSON. The client's response is returned unchanged,
 * with no checks on the input or the result.
 */
package com.quatatec.customized.company.ur.members.service.impl;

import com.alibaba.fastjson.JSON;
import com.quatatec.customized.facade.models.vo.SendTemplateVo;
import com.quatatec.messagefacade.interfaces.WeChatAppletSubscribeMessageServiceFeign;
import com.quatatec.messagefacade.models.vo.SubscribeMessageVO;
import com.quatatec.messagefacade.models.vo.subscribe.RechargeBalanceChangeMessageVO;
import com.quatatec.messagefacade.models.vo.subscribe.RechargeBalanceUseMessageVO;
import com.quatatec.utils.responseinfo.ResponseData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RechargeBalanceComponentServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(RechargeBalanceComponentServiceImpl.class);

    @Autowired
    private WeChatAppletSubscribeMessageServiceFeign weChatAppletSubscribeMessageServiceFeign;

    /**
     * Builds and sends the recharge notice; the commented placeholders list the template fields
     * that the setters below fill.
     */
    public ResponseData<String> rechargeBalanceChange(SendTemplateVo sendTemplateVo){
        log.info("RechargeBalanceComponentServiceImpl#rechargeBalanceChange#sendTemplateVo:{}", JSON.toJSONString(sendTemplateVo));
//        {{FIELD_RECHARGE_CARD_NO.DATA}}
//        {{FIELD_RECHARGE_AMOUNT.DATA}}
//        {{FIELD_RECHARGE_BALANCE.DATA}}
//        {{FIELD_RECHARGE_TIME.DATA}}
//        {{FIELD_TEXT.DATA}}
        RechargeBalanceChangeMessageVO  rechargeBalanceChangeMessageVO = new RechargeBalanceChangeMessageVO();
        rechargeBalanceChangeMessageVO.setFIELD_RECHARGE_CARD_NO(sendTemplateVo.getCardNo());
        // rechargeMoney carries the recharged amount here.
        rechargeBalanceChangeMessageVO.setFIELD_RECHARGE_AMOUNT(sendTemplateVo.getRechargeMoney());
        rechargeBalanceChangeMessageVO.setFIELD_RECHARGE_BALANCE(sendTemplateVo.getBalance());
        rechargeBalanceChangeMessageVO.setFIELD_RECHARGE_TIME(sendTemplateVo.getPaymentDate());
        // Fixed label meaning recharge, filled into the template's text field.
        rechargeBalanceChangeMessageVO.setFIELD_TEXT("充值");
        // Member code and brand identify the recipient; they are set on the message itself, not on
        // the wrapper.
        rechargeBalanceChangeMessageVO.setMemberCode(sendTemplateVo.getMemberCode());
        rechargeBalanceChangeMessageVO.setSysBrandId(sendTemplateVo.getSysBrandId());
        log.info("RechargeBalanceComponentServiceImpl#rechargeBalanceChange#memberUpgradeMessageVO:{}", JSON.toJSONString(rechargeBalanceChangeMessageVO));
        SubscribeMessageVO<RechargeBalanceChangeMessageVO> rechargeBalanceChangeMessageVOSubscribeMessageVO = new SubscribeMessageVO<>();
        rechargeBalanceChangeMessageVOSubscribeMessageVO.setMessageInfo(rechargeBalanceChangeMessageVO);
        log.info("weChatAppletSubscribeMessageServiceFeign#rechargeBalanceChange#param:{}",JSON.toJSONString(rechargeBalanceChangeMessageVOSubscribeMessageVO));
        // The reply is returned as it comes back; nothing is retried here.
        ResponseData<String> responseData = weChatAppletSubscribeMessageServiceFeign.rechargeBalanceChange(rechargeBalanceChangeMessageVOSubscribeMessageVO);
        log.info("weChatAppletSubscribeMessageServiceFeign#rechargeBalanceChange#result:{}",JSON.toJSONString(responseData));
        return responseData;
    }

    /**
     * Builds and sends the spend notice from the same SendTemplateVo fields as
     * rechargeBalanceChange, mapped onto consumption fields.
     */
    public ResponseData<String> rechargeBalanceUse(SendTemplateVo sendTemplateVo){
        log.info("RechargeBalanceComponentServiceImpl#rechargeBalanceUse#sendTemplateVo:{}", JSON.toJSONString(sendTemplateVo));
//        {{FIELD_RECHARGE_CARD_NO.DATA}}
//        {{FIELD_CONSUMPTION_AMOUNT.DATA}}
//        {{FIELD_RECHARGE_BALANCE.DATA}}
//        {{FIELD_CONSUMPTION_TIME.DATA}}
//        {{FIELD_TEXT.DATA}}
        RechargeBalanceUseMessageVO  rechargeBalanceUseMessageVO = new RechargeBalanceUseMessageVO();
        rechargeBalanceUseMessageVO.setFIELD_RECHARGE_CARD_NO(sendTemplateVo.getCardNo());
        // The spent amount is read from rechargeMoney, so callers put the consumption amount in
        // that field.
        rechargeBalanceUseMessageVO.setFIELD_CONSUMPTION_AMOUNT(sendTemplateVo.getRechargeMoney());
        rechargeBalanceUseMessageVO.setFIELD_RECHARGE_BALANCE(sendTemplateVo.getBalance());
        rechargeBalanceUseMessageVO.setFIELD_CONSUMPTION_TIME(sendTemplateVo.getPaymentDate());
        // Fixed label meaning consumption, for the text field.
        rechargeBalanceUseMessageVO.setFIELD_TEXT("消费");
        rechargeBalanceUseMessageVO.setMemberCode(sendTemplateVo.getMemberCode());
        rechargeBalanceUseMessageVO.setSysBrandId(sendTemplateVo.getSysBrandId());
        log.info("RechargeBalanceComponentServiceImpl#rechargeBalanceUse#rechargeBalanceUseMessageVO:{}", JSON.toJSONString(rechargeBalanceUseMessageVO));
        // The wrapper variable keeps the recharge-change name but holds a use message.
        SubscribeMessageVO<RechargeBalanceUseMessageVO> rechargeBalanceChangeMessageVOSubscribeMessageVO = new SubscribeMessageVO<>();
        rechargeBalanceChangeMessageVOSubscribeMessageVO.setMessageInfo(rechargeBalanceUseMessageVO);
        log.info("weChatAppletSubscribeMessageServiceFeign#rechargeBalanceUse#param:{}",JSON.toJSONString(rechargeBalanceChangeMessageVOSubscribeMessageVO));
        // Goes to the rechargeBalanceUse endpoint, separate from the one used for recharges.
        ResponseData<String> responseData = weChatAppletSubscribeMessageServiceFeign.rechargeBalanceUse(rechargeBalanceChangeMessageVOSubscribeMessageVO);
        log.info("weChatAppletSubscribeMessageServiceFeign#rechargeBalanceUse#result:{}",JSON.toJSONString(responseData));
        return responseData;
    }
}
