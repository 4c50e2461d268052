/*
 * Consumes recharge records from the public_yiwen_recharge_record topic and books each one into
 * the offline stored-value card system. onMessage first looks up a valid record by brand, card
 * type, card number and payment voucher. A record already booked offline ends processing, an
 * unbooked one is retried as is, and a new one gets a serial number, statuses and a matched rule
 * before it is inserted. bayStoredCard is then called, and on success the matching records are
 * marked as booked offline. On an exception or a non-success code, reSendMessage republishes the
 * record to the same topic with a growing delay, counting attempts in Redis against the levels
 * built by init.
 */
package com.quatatec.customized.company.yiwen.mq;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import cn.quatatec.rocketmq.spring.core.MessageDelayLevel;
import cn.quatatec.rocketmq.spring.core.consumer.ConsumerMessage;
import cn.quatatec.rocketmq.spring.core.consumer.RocketMQListener;
import cn.quatatec.rocketmq.spring.core.producer.Destination;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeRecordInfoRequestVo;
import com.quatatec.baisonBase.facade.models.yw.YwRechargeRecordInfoResponseVo;
import com.quatatec.baisonBase.facade.rpc.YwRechargeCardServiceRpc;
import com.quatatec.customized.common.constants.SysResponseEnum;
import com.quatatec.customized.facade.models.po.CusYwRechargeRecordPo;
import com.quatatec.customized.facade.models.po.CusYwRechargeRecordPoExample;
import com.quatatec.customized.facade.models.po.CusYwRechargeRulePO;
import com.quatatec.customized.facade.models.po.CusYwRechargeRulePOExample;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeToAccountEnum;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeRecordVo;
import com.quatatec.customized.mappers.CusYwRechargeRecordPoMapper;
import com.quatatec.customized.mappers.CusYwRechargeRulePOMapper;
import com.quatatec.utils.redisutils.RedisTemplateServiceImpl;
import com.quatatec.utils.responseinfo.ResponseData;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.rocketmq.client.producer.SendResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@RocketMQMessageListener(topic = "public_yiwen_recharge_record")
public class RechargeRecordConsumer implements RocketMQListener<String> {

    private final static Logger log = LoggerFactory.getLogger(RechargeRecordConsumer.class);

    @Autowired
    RocketMQTemplate rocketMQTemplate;

    @Autowired
    private CusYwRechargeRecordPoMapper cusYwRechargeRecordPoMapper;

    /**
     * Filled by init after injection; reSendMessage indexes it by the attempt count, so its size
     * is the retry limit.
     */
    private List<MessageDelayLevel> messageDelayLevelList;

    @Autowired
    private YwRechargeCardServiceRpc ywRechargeCardServiceRpc;

    @Autowired
    private RedisTemplateServiceImpl<String, String> redisTemplateService;

    @Autowired
    private CusYwRechargeRulePOMapper cusYwRechargeRulePOMapper;

    /**
     * Redis key prefix for the retry count; the key is this prefix, the card number and the
     * voucher number concatenated.
     */
    private static final String YW_RECHARGE = "YW_RECHARGE";

    @Override
    public void onMessage(ConsumerMessage<String> message) {
        String messageContent = message.getMessage();
        log.info("RechargeRecordConsumer consume one record:{}", messageContent);

        JSONObject jsonObject = JSON.parseObject(messageContent);
        YwRechargeRecordVo ywRechargeRecordVo = JSONObject.
                toJavaObject(jsonObject, YwRechargeRecordVo.class);

        String petCard = ywRechargeRecordVo.getPetcard();
        String cardNo = ywRechargeRecordVo.getCardNo();
        Long sysBrandId = ywRechargeRecordVo.getSysBrandId();
        Long cardType = ywRechargeRecordVo.getCardType();
        String wxPayVoucherNo = ywRechargeRecordVo.getWxPayVoucherNo();
        //判断是否已在线下充值成功
        CusYwRechargeRecordPoExample cusYwRechargeRecordPoExample = new CusYwRechargeRecordPoExample();
        // This criteria object is reused by the final update, so the update hits every valid
        // record with the same brand, card type, card number and voucher.
        cusYwRechargeRecordPoExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType)
                .andCardNoEqualTo(cardNo).andValidEqualTo(true).andWxPayVoucherNoEqualTo(wxPayVoucherNo);
        List<CusYwRechargeRecordPo> cusYwRechargeRecordPoList = cusYwRechargeRecordPoMapper.selectByExample(cusYwRechargeRecordPoExample);
        if(CollectionUtils.isNotEmpty(cusYwRechargeRecordPoList)){
            // 判断是否在线下已入账成功
            Integer offlineToAccountStatus = cusYwRechargeRecordPoList.get(0).getOfflineToAccountStatus();
            // Only the first row is checked. A booked record means the message is a repeat, so
            // nothing is done; an unbooked one skips insertion and goes straight to the offline
            // call again.
            if(RechargeToAccountEnum.IS_TO_ACCOUNT.getCode().equals(offlineToAccountStatus)){
                return;
            }
        }else{
            // 生成充值流水号
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // The suffix is four digits: random in [0,1) times 9 plus 1 lies in [1,10), and times
            // 1000 truncated gives 1000 to 9999, e.g. 0.5 gives 5.5 and then 5500.
            String serialNumber = "RE" + sdf.format(new Date()) + (int) ((Math.random() * 9 + 1) * 1000);
            ywRechargeRecordVo.setSerialNumber(serialNumber);
            ywRechargeRecordVo.setCreateDate(new Date());
            ywRechargeRecordVo.setValid(true);
            // The offline flag starts as not booked and is flipped only after bayStoredCard
            // succeeds.
            ywRechargeRecordVo.setOnlineToAccountStatus(RechargeToAccountEnum.IS_TO_ACCOUNT.getCode());
            ywRechargeRecordVo.setOfflineToAccountStatus(RechargeToAccountEnum.NOT_TO_ACCOUNT.getCode());
            // 获取充值金额匹配的充值档次
            boolean flag = false;
            CusYwRechargeRulePOExample ruleExample = new CusYwRechargeRulePOExample();
            // Matches valid rules for the same brand and card type whose inclusive range from
            // startMoney to endMoney contains the paid amount; only the first returned row is used
            // below.
            ruleExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType)
                    .andStartMoneyLessThanOrEqualTo(ywRechargeRecordVo.getRechargeMoney())
                    .andEndMoneyGreaterThanOrEqualTo(ywRechargeRecordVo.getRechargeMoney())
                    .andValidEqualTo(true);
            List<CusYwRechargeRulePO> rulePOList = cusYwRechargeRulePOMapper.selectByExample(ruleExample);
            // 获取历史最高充值档次记录
            CusYwRechargeRecordPo historyMaxRechargeLevelRule = cusYwRechargeRecordPoMapper.queryHistoryMaxRechargeLevelRule(ywRechargeRecordVo);
            if(historyMaxRechargeLevelRule != null){
                // 查询该记录中的规则配置
                CusYwRechargeRulePO cusYwRechargeRulePO = cusYwRechargeRulePOMapper.selectByPrimaryKey(historyMaxRechargeLevelRule.getCusYiwenMbrRechargeRuleId());
                // The historic rule is chosen only if it still exists and is valid, and flag
                // records that choice.
                if (cusYwRechargeRulePO != null && cusYwRechargeRulePO.getValid()) {
                    flag = true;
                    ywRechargeRecordVo.setCusYiwenMbrRechargeRuleId(cusYwRechargeRulePO.getMbrRechargeRuleId());
                    ywRechargeRecordVo.setCusYiwenMbrRechargeRuleJson(JSONObject.toJSONString(cusYwRechargeRulePO));
                }
                // Here flag is reset when the historic levelSort exceeds that of the first
                // matching rule, so the matching rule is written instead. For example, historic 3
                // against current 2 uses the current rule, while historic 1 against current 2
                // keeps the historic one.
                if(CollectionUtils.isNotEmpty(rulePOList) && cusYwRechargeRulePO != null
                        && cusYwRechargeRulePO.getLevelSort() > rulePOList.get(0).getLevelSort()){
                    flag = false;
                }
            }
            // If neither a usable historic rule nor a matching rule exists, the record is inserted
            // without a rule id or rule JSON.
            if( CollectionUtils.isNotEmpty(rulePOList) && !flag) {
                ywRechargeRecordVo.setCusYiwenMbrRechargeRuleId(rulePOList.get(0).getMbrRechargeRuleId());
                ywRechargeRecordVo.setCusYiwenMbrRechargeRuleJson(JSONObject.toJSONString(rulePOList.get(0)));
            }
            // 将充值记录保存到云mysql
            cusYwRechargeRecordPoMapper.insertSelective(ywRechargeRecordVo);
        }

        YwRechargeRecordInfoRequestVo ywRechargeRecordInfoRequestVo = new YwRechargeRecordInfoRequestVo();
        ywRechargeRecordInfoRequestVo.setVipCode(cardNo);
        ywRechargeRecordInfoRequestVo.setStoredCardCode(petCard);
        // The offline call receives the total credited plus its split: paid 100 with gift 20 gives
        // rechargeAmount 120, rechargePay 100 and rechargeGift 20.
        ywRechargeRecordInfoRequestVo.setRechargeAmount(ywRechargeRecordVo.getRechargeMoney() + ywRechargeRecordVo.getGiveMoney());
        ywRechargeRecordInfoRequestVo.setRechargePay(ywRechargeRecordVo.getRechargeMoney());
        ywRechargeRecordInfoRequestVo.setRechargeGift(ywRechargeRecordVo.getGiveMoney());
        ywRechargeRecordInfoRequestVo.setTradeNo(wxPayVoucherNo);
        ywRechargeRecordInfoRequestVo.setAssistantCode(ywRechargeRecordVo.getStaffCode());
        if(cardType != null) {
            ywRechargeRecordInfoRequestVo.setCategoryCode(String.valueOf(cardType));
        }
        log.info("开始调用bayStoredCard params :{}",JSON.toJSONString(ywRechargeRecordInfoRequestVo));
        ResponseData<YwRechargeRecordInfoResponseVo> rechargeResponse = null;
        // An exception here triggers a delayed re-send and stops processing, leaving the record
        // unbooked offline so the next delivery retries it.
        try {
            rechargeResponse = ywRechargeCardServiceRpc.bayStoredCard(ywRechargeRecordInfoRequestVo);
        }catch (Exception e) {
            e.printStackTrace();
            log.info("调用bayStoredCard失败:{}",e.getMessage());
            reSendMessage(ywRechargeRecordVo);
            return;
        }
        log.info("bayStoredCard response :{}",JSON.toJSONString(rechargeResponse));
        if(rechargeResponse.getCode() == SysResponseEnum.SUCCESS.getCode()){
            CusYwRechargeRecordPo cusYwRechargeRecordPo  = new CusYwRechargeRecordPo();
            // If the message carried no stored card code, the one returned by the offline system
            // is written back.
            if(StringUtils.isEmpty(petCard)) {
                String storedCardCode = rechargeResponse.getData().getStoredCardCode();
                cusYwRechargeRecordPo.setPetcard(storedCardCode);
            }
            cusYwRechargeRecordPo.setOfflineToAccountStatus(RechargeToAccountEnum.IS_TO_ACCOUNT.getCode());
            // The selective update sets only the fields filled on this new object (the offline
            // status and possibly the card code) on the records matched by the initial criteria.
            cusYwRechargeRecordPoMapper.updateByExampleSelective(cusYwRechargeRecordPo,cusYwRechargeRecordPoExample);
        }else{
            log.info("调用线下储值接口失败:支付凭证:{},失败原因:{}",ywRechargeRecordVo.getWxPayVoucherNo(),rechargeResponse.getMessage());
            reSendMessage(ywRechargeRecordVo);
        }
    }


    /**
     * 重新发送消息
     *
     */
    public void reSendMessage(YwRechargeRecordVo ywRechargeRecordVo) {
        String cardNo = ywRechargeRecordVo.getCardNo();
        String wxPayVoucherNo = ywRechargeRecordVo.getWxPayVoucherNo();
        String key = YW_RECHARGE + cardNo + wxPayVoucherNo;
        // The stored value is the number of re-sends already made for this card and voucher; an
        // absent value counts as 0, and with six levels a count of 6 or more stops retrying.
        String s = redisTemplateService.stringGetStringByKey(key);
        if(StringUtils.isNotEmpty(s)){
            int retry = Integer.valueOf(s);
            if(retry >= messageDelayLevelList.size()){
                log.info("支付凭证为:{},重试:{},仍然失败,放弃重试",ywRechargeRecordVo.getWxPayVoucherNo(),messageDelayLevelList.size());
                return;
            }
        }else{
            s = "0";
        }
        int retryTime = Integer.valueOf(s);
        // The count picks the delay, so count 0 uses 10s, count 1 uses 30s, and so on up to count
        // 5 using 30m; the count is then incremented.
        MessageDelayLevel messageDelayLevel = messageDelayLevelList.get(retryTime);
        retryTime++;
        ywRechargeRecordVo.setRetryTime(retryTime);
        // The record goes back to this consumer's own topic carrying the new count, with the
        // chosen delay.
        SendResult sendResult = rocketMQTemplate.send(Destination.builder().topic("public_yiwen_recharge_record").delayLevel(messageDelayLevel).build(), JSON.toJSONString(ywRechargeRecordVo));
        // The count is stored after sending, with an expiry of 3600*1000 in the Redis helper's
        // time unit; once the key expires, counting restarts at 0.
        redisTemplateService.stringSetValueAndExpireTime(key,String.valueOf(retryTime),3600*1000L);
        String messageId = sendResult.getMsgId();
        log.info("支付凭证:{},reSendMessage	消息重新发送完成mq返回的msgId:{},延迟的等级是:{},当前重试次数:{}",ywRechargeRecordVo.getWxPayVoucherNo(), messageId, messageDelayLevel.getLevel(),retryTime);
    }

    /**
     * 设置重试延迟等级
     */
    @PostConstruct
    public void init(){
        // The order sets the backoff sequence and the length sets the retry limit; this list must
        // be built before any message is handled, since reSendMessage indexes it.
        messageDelayLevelList = Arrays.asList(MessageDelayLevel._10s,MessageDelayLevel._30s,MessageDelayLevel._2m,MessageDelayLevel._5m,MessageDelayLevel._10m,MessageDelayLevel._30m);
    }

}
