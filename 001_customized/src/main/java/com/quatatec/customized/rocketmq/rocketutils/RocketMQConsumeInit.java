/*
 * Base for message consumers: each Spring subclass supplies a consume id, topic, tag and
 * processMessage, and this class connects and subscribes at startup. consumerFactory runs after
 * injection, stops early on incomplete config or a thread count of "0", then builds the connection
 * properties and starts a clustered consumer. Each message is passed through the Spring bean named
 * after the subclass, which handles it in processMessage.
 */
package com.quatatec.customized.rocketmq.rocketutils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.PropertyKeyConst;
import com.aliyun.openservices.ons.api.PropertyValueConst;
import com.quatatec.customized.common.utils.SpringContextUtil;

import java.util.Properties;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public abstract class RocketMQConsumeInit extends RocketMQConfig {

    @PostConstruct
    public void consumerFactory() {
        //根据配置文件判断是否注册消费者
        if (this.validation()) {
            System.out.println("未配置好-消费者-MQ配置");
            return;
        }
        if (this.isNotConsume()) {
            System.out.println("consumeThreadNums=0,不启动消费者");
            return;
        }
        Properties consumerProperties = new Properties();
        // Uses the overridable getConsumeId(), so each subclass sets its own consumer id instead
        // of the shared customizedmq.consumeId.
        consumerProperties.setProperty(PropertyKeyConst.ConsumerId, this.getConsumeId());
        consumerProperties.setProperty(PropertyKeyConst.AccessKey, accessKey);
        consumerProperties.setProperty(PropertyKeyConst.SecretKey, secretKey);
        // ONSAddr is the property key here and namesrvAddr its value.
        consumerProperties.setProperty(this.ONSAddr, this.namesrvAddr);
        // In clustering mode, consumers that share a consumer id divide the topic's messages among
        // themselves instead of each receiving all of them.
        consumerProperties.put(PropertyKeyConst.MessageModel, PropertyValueConst.CLUSTERING);
        consumerProperties.put(PropertyKeyConst.ConsumeThreadNums, consumeThreadNums);
        Consumer consumer = ONSFactory.createConsumer(consumerProperties);
        // Subscription must happen before start(); the subscribed topic and tag come from the
        // subclass.
        consumer.subscribe(setTopic(), setTag(), messageListener());
        consumer.start();
        // This prints the consumer properties other than the secret key.
        Properties loggedProperties = new Properties();
        loggedProperties.putAll(consumerProperties);
        loggedProperties.remove(PropertyKeyConst.SecretKey);
        System.out.println("消费者启动成功:" + JSONObject.toJSONString(loggedProperties));
    }

    public MessageListener messageListener() {
        return (message, consumeContext) -> {
            //获取消息监听器
            RocketMQConsumeInit rocketMQConsumeInit = (RocketMQConsumeInit) SpringContextUtil.getBean(this.getMessageListenerBeanName(this.getClass().getSimpleName()));
            return rocketMQConsumeInit.processMessage(message);
        };
    }

    protected abstract Action processMessage(Message message);

    @Override
    public abstract String getConsumeId();

    public abstract String setTopic();

    public abstract String setTag();

    /**
     * Lower-cases only the first character of the class name, so "CouponConsumer" becomes
     * "couponConsumer", matching the default Spring bean name.
     */
    private String getMessageListenerBeanName(String className) {
        StringBuilder sb = new StringBuilder();
        sb.append(className.substring(0, 1).toLowerCase())
                .append(className.substring(1));
        return sb.toString();
    }
}
