/*
 * Spring component that holds a RocketMQ producer service and the coupon-sending topic name read
 * from the customizedmq.topic-sendCoupon property; it defines no methods of its own.
 */
package com.quatatec.customized.rocketmq;

import com.quatatec.customized.rocketmq.rocketutils.RocketMQProducerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MQSendCustomizedService {

    private static final Logger log = LoggerFactory.getLogger(MQSendCustomizedService.class);
    /**
     * 生产者发送消息的topic
     */
    @Value("${customizedmq.topic-sendCoupon}")
    private String topicSendCoupon;

    /**
     * Field injection, so Spring sets this after construction and it is null inside any
     * constructor.
     */
    @Autowired
    private RocketMQProducerService rocketMQProducerService;






}
