/*
 * Creates and starts one message producer at startup from the customizedmq.* settings and exposes
 * it as the Spring bean "topicSendCouponProducer". init runs after property binding, returns early
 * when validation() reports missing settings, and otherwise stores the started producer in a
 * static field. getProducer hands out that same field.
 */
package com.quatatec.customized.rocketmq.rocketutils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.PropertyKeyConst;

import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RocketMQProviderInit extends RocketMQConfig {

    // topicSendCoupon专用mq生产者

    private static Producer producer;

    @PostConstruct
    public Producer init() {
        if (this.validation()) {
            System.out.println("未配置好-启动生产者MQ配置");
            return null;
        }

        Properties properties = new Properties();
        // ProducerId is optional here; when it is blank the key is omitted instead of being set to
        // an empty value.
        if (StringUtils.isNotBlank(producerId)) {
            properties.setProperty(PropertyKeyConst.ProducerId, producerId);
        }
        properties.setProperty(PropertyKeyConst.AccessKey, accessKey);
        properties.setProperty(PropertyKeyConst.SecretKey, secretKey);
        properties.setProperty(this.ONSAddr, this.namesrvAddr);
        properties.setProperty(PropertyKeyConst.SendMsgTimeoutMillis, "3000");//超时时间
        // The producer is kept in a static field, so every instance of this class shares it and a
        // second init call replaces it.
        producer = ONSFactory.createProducer(properties);
        producer.start();
        // This prints a startup message without the producer properties.
        System.out.println("生产者启动成功");
        return producer;
    }

    @Bean(value = "topicSendCouponProducer")
    public Producer getProducer() {
        return producer;
    }
}
