/*
 * Consumes recharge callback messages from UR_RECHARGE_BACK and passes each one to
 * RechargeCardService.addDebitCardRechargeCallBack. Before the call it claims a Redis key built
 * from company id and serial number with setIfAbsent. A second delivery of the same recharge that
 * arrives while the key exists is rejected with an exception instead of being processed alongside
 * the first. If the service call fails, the key is deleted before the exception is rethrown, so a
 * later delivery can claim it again.
 */
package com.quatatec.customized.company.ur.members.mq;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import cn.quatatec.rocketmq.spring.core.consumer.ConsumerMessage;
import cn.quatatec.rocketmq.spring.core.consumer.RocketMQListener;

import com.alibaba.fastjson.JSONObject;
import com.quatatec.connectorservice.entity.common.RechargeRecordRequestVO;
import com.quatatec.customized.company.ur.members.service.RechargeCardService;
import com.quatatec.utils.jacksonutils.JacksonUtil;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 储值充值
 */
@RocketMQMessageListener(topic = "UR_RECHARGE_BACK")
public class URRechargeCallBackConsumer implements RocketMQListener<JSONObject> {
    private static final Logger log = LoggerFactory.getLogger(URRechargeCallBackConsumer.class);

    @Autowired
    private RechargeCardService rechargeCardService;

    @Resource
    private RedisTemplate<String,Integer> redisTemplate;

    @Override
    public void onMessage(ConsumerMessage<JSONObject> message) {
        log.info("URRechargeCallBackConsumer解析成功：" + message.getMessage());
        JSONObject body = message.getMessage();
        // The fastjson body is serialised back to text and read with Jackson into
        // RechargeRecordRequestVO, so field mapping follows Jackson's rules for that class.
        RechargeRecordRequestVO rechargeRecordRequestVo = JacksonUtil.json2Objs(body.toJSONString(), RechargeRecordRequestVO.class);

        // Company 10 and serial "R001" give the key "UR_RECHARGE_BACK:10_R001". The stored value 1
        // is only a marker, and the same serial under another company gets a separate key.
        String redisKey = "UR_RECHARGE_BACK:"+rechargeRecordRequestVo.getSysCompanyId()+"_"+rechargeRecordRequestVo.getSerialNumber();

        //消息记录不存在 步入消息执行逻辑 存在抛出异常重试
        // The one-minute expiry means a later duplicate of the same serial is processed again
        // once the key lapses, since success does not keep it.
        if(!Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent(redisKey,1,1,TimeUnit.MINUTES))){
            // setIfAbsent can return null, for example inside a pipeline or transaction.
            // Boolean.TRUE.equals counts that as not acquired, so this branch covers it too.
            log.info("URRechargeCallBackConsumer topic:UR_RECHARGE_BACK, memberCode:{}, 流水号:{}, 消息记录存在",rechargeRecordRequestVo.getMemberCode(),rechargeRecordRequestVo.getSerialNumber());
            // Throwing rather than returning lets the listener container see this delivery as
            // failed.
            throw new RuntimeException("消息记录存在，需重试消费");
        }

        try {
            rechargeCardService.addDebitCardRechargeCallBack(rechargeRecordRequestVo);
        } catch (Exception e) {
            log.info("URRechargeCallBackConsumer topic:UR_RECHARGE_BACK, memberCode:{}, 流水号:{}, Mq消费执行异常,需重试mq,exception:{} ",rechargeRecordRequestVo.getMemberCode(),rechargeRecordRequestVo.getSerialNumber(),ExceptionUtils.getStackTrace(e));
            //删除锁定的redis注册key
            redisTemplate.opsForValue().getOperations().delete(redisKey);
            // Only the message text is carried into the new exception; the full stack trace exists
            // only in the log line above.
            throw new RuntimeException(e.getMessage());
        }
    }
}
