/*
 * Consumes offline recharge messages and stores each one as a recharge record unless a matching
 * valid record already exists. onMessage parses the JSON text into a YwRechargeRecordOfflineBO and
 * passes it to deal. deal first spaces out repeat messages for the same ERP id with a short-lived
 * Redis key. It then looks up the member through the member service and the store through the
 * Redis cache. Finally it picks a recharge rule, from the member's history or from the amount
 * tier, and checks for a duplicate before inserting.
 */
package com.quatatec.customized.company.yiwen.mq;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import cn.quatatec.rocketmq.spring.core.consumer.ConsumerMessage;
import cn.quatatec.rocketmq.spring.core.consumer.RocketMQListener;
import cn.quatatec.rocketmq.spring.core.producer.RocketMQTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.customized.facade.models.po.CusYwRechargeRecordPo;
import com.quatatec.customized.facade.models.po.CusYwRechargeRecordPoExample;
import com.quatatec.customized.facade.models.po.CusYwRechargeRulePO;
import com.quatatec.customized.facade.models.po.CusYwRechargeRulePOExample;
import com.quatatec.customized.facade.models.vo.yiwen.RechargeToAccountEnum;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeRecordOfflineBO;
import com.quatatec.customized.facade.models.vo.yiwen.YwRechargeRecordVo;
import com.quatatec.customized.mappers.CusYwRechargeRecordPoMapper;
import com.quatatec.customized.mappers.CusYwRechargeRulePOMapper;
import com.quatatec.members.facade.models.MemberInfoModel;
import com.quatatec.members.facade.service.api.MemberInfoApiService;
import com.quatatec.redis.canal.dto.StoreCacheDto;
import com.quatatec.redis.canal.service.IRedisCacheService;

import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * @title: RechargeRecordOfflineConsumer
 * @description: 线下充值回流记录队列，更新线下充值信息
 */
@RocketMQMessageListener(topic = "public_yiwen_recharge_record_offline")
public class RechargeRecordOfflineConsumer implements RocketMQListener<String> {
    private static final Logger log = LoggerFactory.getLogger(RechargeRecordOfflineConsumer.class);

    @Autowired
    RocketMQTemplate rocketMQTemplate;
    @Autowired
    private CusYwRechargeRecordPoMapper cusYwRechargeRecordPoMapper;
    @Autowired
    private CusYwRechargeRulePOMapper cusYwRechargeRulePOMapper;
    @Autowired
    private MemberInfoApiService memberInfoApiService;
    @Autowired
    private RedisTemplate<Object, Object> redisTemplateService;
    @Autowired
    private IRedisCacheService iRedisCacheService;

    /**
     * Prefix of the per-member Redis key; the full key is this prefix plus the message's ERP id.
     */
    private static final String YW_RECHARGE = "YW_RECHARGE:";


    @Override
    public void onMessage(ConsumerMessage<String> message) {
        String messageContent = message.getMessage();
        log.info("RechargeRecordOfflineConsumer consume one record:{}",messageContent);
        JSONObject jsonObject = JSON.parseObject(messageContent);
        YwRechargeRecordOfflineBO ywRechargeRecordOfflineBO = JSONObject.toJavaObject(jsonObject,YwRechargeRecordOfflineBO.class);
        deal(ywRechargeRecordOfflineBO);
    }



    /**
     * Builds and inserts one recharge record. It stops early without writing when the member
     * cannot be found or when a valid record with the same brand, card type, card number and
     * serial number already exists.
     */
    public void deal(YwRechargeRecordOfflineBO ywRechargeRecordOfflineBO){
        String petCard = ywRechargeRecordOfflineBO.getCardCode();
        Long sysBrandId = ywRechargeRecordOfflineBO.getSysBrandId();
        //卡类型
        Long cardType = ywRechargeRecordOfflineBO.getCardType();
        String serialnumber = ywRechargeRecordOfflineBO.getRechargeRecord();
        String erpId = ywRechargeRecordOfflineBO.getErpId();
        Double recharge = ywRechargeRecordOfflineBO.getRecharge();

        String key = YW_RECHARGE + erpId;

        // setIfAbsent claims the key only when no other message for this ERP id holds it. The key
        // is then given a 3-second expiry, and nothing in this method deletes it.
        if (redisTemplateService.opsForValue().setIfAbsent(key, "1")) {
            redisTemplateService.expire(key, 3, TimeUnit.SECONDS);
        } else {
            //如果这个key已经存在，则先延时再继续处理
            log.info("RechargeRecordOfflineConsumer_erpId已存在:" + key);
            // The wait only delays processing; afterwards the method carries on as if it had
            // claimed the key. nextInt(60000) yields 0 to 59999, so the sleep is 3000 to 62999 ms.
            try {
                //如果key已经存在，则线程等待3~63秒
                Thread.sleep( 3000 + Math.round(new Random().nextInt(1000 * 60)));
            } catch (InterruptedException e) {
                // An interrupt just cuts the wait short, and the record is still processed.
                e.printStackTrace();
            }
        }

        //查询会员信息
        MemberInfoModel memberInfoModel = getMember(sysBrandId,erpId);
        // Without a member there is no card number or company id to record, so the message is
        // dropped after logging.
        if(memberInfoModel==null){
            log.error("RechargeRecordOfflineConsumer_会员不存在");
            return;
        }
        String cardNo = memberInfoModel.getCardNo();
        YwRechargeRecordVo ywRechargeRecordVo =new YwRechargeRecordVo();
        ywRechargeRecordVo.setSysCompanyId(memberInfoModel.getSysCompanyId());
        ywRechargeRecordVo.setSysBrandId(sysBrandId);
        ywRechargeRecordVo.setSerialNumber(serialnumber);
        ywRechargeRecordVo.setRechargeMoney(recharge);
        ywRechargeRecordVo.setCardType(cardType);
        ywRechargeRecordVo.setErpId(erpId);
        // New offline records start with state 0 and are marked valid, with both the online and
        // offline to-account statuses set to IS_TO_ACCOUNT.
        ywRechargeRecordVo.setState(0L);
        ywRechargeRecordVo.setName(memberInfoModel.getName());
        ywRechargeRecordVo.setCardNo(cardNo);
        ywRechargeRecordVo.setGiveMoney(ywRechargeRecordOfflineBO.getRewards());
        ywRechargeRecordVo.setPaymentDate(DateUtil.parse(ywRechargeRecordOfflineBO.getRechargeTime(),DateUtil.ymdhms));
        ywRechargeRecordVo.setPetcard(petCard);
        ywRechargeRecordVo.setCreateDate(new Date());
        ywRechargeRecordVo.setValid(Boolean.TRUE);
        ywRechargeRecordVo.setOnlineToAccountStatus(RechargeToAccountEnum.IS_TO_ACCOUNT.getCode());
        ywRechargeRecordVo.setOfflineToAccountStatus(RechargeToAccountEnum.IS_TO_ACCOUNT.getCode());
        StoreCacheDto storeCacheDto = getStore(sysBrandId,ywRechargeRecordOfflineBO.getShopCode());
        // When the shop code is empty or not cached, the store id and store name stay unset on the
        // record.
        if(storeCacheDto!=null){
            ywRechargeRecordVo.setSysStoreId(storeCacheDto.getStoreId());
            ywRechargeRecordVo.setStoreName(storeCacheDto.getStoreName());
        }

        //处理时必须处以优先级
        boolean flag = false;
        //匹配充值梯度
        CusYwRechargeRulePOExample ruleExample = new CusYwRechargeRulePOExample();
        // Matches the tier whose start and end amounts include the recharge, both bounds
        // inclusive. For example, 500.0 matches a rule running from 500 to 1000.
        ruleExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType).
                andStartMoneyLessThanOrEqualTo(recharge).andEndMoneyGreaterThanOrEqualTo(recharge)
                .andValidEqualTo(true);
        List<CusYwRechargeRulePO> rulePOList = cusYwRechargeRulePOMapper.selectByExample(ruleExample);

        YwRechargeRecordVo ywRecordVo = new YwRechargeRecordVo();
        ywRecordVo.setSysBrandId(sysBrandId);
        ywRecordVo.setCardNo(cardNo);
        ywRecordVo.setCardType(cardType);
        // Looks up the rule recorded on this card's highest-level past recharge for the same brand
        // and card type.
        CusYwRechargeRecordPo historyMaxRechargeLevelRule = cusYwRechargeRecordPoMapper.queryHistoryMaxRechargeLevelRule(ywRecordVo);
        if(historyMaxRechargeLevelRule!=null) {
            CusYwRechargeRulePO cusYwRechargeRulePO = cusYwRechargeRulePOMapper.selectByPrimaryKey(historyMaxRechargeLevelRule.getCusYiwenMbrRechargeRuleId());
            // The history rule is kept only if it still exists and is valid; otherwise flag stays
            // false and the matched tier is used.
            if (cusYwRechargeRulePO!= null && cusYwRechargeRulePO.getValid()) {
                flag = true;
                ywRechargeRecordVo.setCusYiwenMbrRechargeRuleId(cusYwRechargeRulePO.getMbrRechargeRuleId());
                ywRechargeRecordVo.setCusYiwenMbrRechargeRuleJson(JSONObject.toJSONString(cusYwRechargeRulePO));
            }
            //历史规则排序值大于本次匹配的规则时，改用本次匹配的规则
            if (CollectionUtils.isNotEmpty(rulePOList) && cusYwRechargeRulePO != null && cusYwRechargeRulePO.getLevelSort()>rulePOList.get(0).getLevelSort()) {
                flag = false;
            }
        }
        // Overwrites the rule id and JSON set from history whenever flag is false. When neither
        // source yields a rule, the record is inserted with no rule.
        if (CollectionUtils.isNotEmpty(rulePOList) && !flag) {
            ywRechargeRecordVo.setCusYiwenMbrRechargeRuleId(rulePOList.get(0).getMbrRechargeRuleId());
            ywRechargeRecordVo.setCusYiwenMbrRechargeRuleJson(JSONObject.toJSONString(rulePOList.get(0)));
        }

        //查库是否存在
        CusYwRechargeRecordPoExample cusYwRechargeRecordPoExample =
                new CusYwRechargeRecordPoExample();
        // The duplicate check runs after all lookups and uses the member's card number, not the
        // cardCode from the message.
        cusYwRechargeRecordPoExample.createCriteria().andSysBrandIdEqualTo(sysBrandId).andCardTypeEqualTo(cardType)
                .andCardNoEqualTo(cardNo).andValidEqualTo(true).andSerialNumberEqualTo(serialnumber);
        List<CusYwRechargeRecordPo> cusYwRechargeRecordPoList = cusYwRechargeRecordPoMapper.selectByExample(cusYwRechargeRecordPoExample);
        if(CollectionUtils.isNotEmpty(cusYwRechargeRecordPoList)){
            log.info("RechargeRecordOfflineConsumer_数据已存在");
            return ;
        }
        // insertSelective writes only the fields that were set, so an unmatched store or rule
        // leaves those columns out of the insert.
        cusYwRechargeRecordPoMapper.insertSelective(ywRechargeRecordVo);
    }


    private MemberInfoModel getMember(Long sysBrandId, String erpId){
        MemberInfoModel memberInfoModel = new MemberInfoModel();
        memberInfoModel.setBrandId(sysBrandId);
        memberInfoModel.setErpId(erpId);
        // The member service is called with only brand id and ERP id set, and its response data is
        // returned as is.
        return memberInfoApiService.getMemberModel(memberInfoModel).getData();
    }

    private StoreCacheDto getStore(Long sysBrandId,String storeOfflineCode){
        // An empty shop code skips the cache lookup entirely.
        if (StringUtils.isEmpty(storeOfflineCode)){
            return null;
        }
        return iRedisCacheService.getStoreCache(sysBrandId,storeOfflineCode);
    }
}
