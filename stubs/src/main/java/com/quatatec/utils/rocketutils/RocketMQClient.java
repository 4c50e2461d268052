package com.quatatec.utils.rocketutils;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.PropertyKeyConst;
import com.aliyun.openservices.ons.api.SendResult;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import javax.annotation.PreDestroy;
import java.util.Properties;

// Stand-in for the maker's ONS sender: an ONS producer on the name server from customizedmq.*,
// started on first send. A failed send is logged and gives null.
@Slf4j
@Component
public class RocketMQClient {

    @Value("${customizedmq.namesrvAddr:127.0.0.1:9876}")
    private String namesrvAddr;
    @Value("${customizedmq.accessKey:x}")
    private String accessKey;
    @Value("${customizedmq.secretKey:y}")
    private String secretKey;
    @Value("${customizedmq.producerId:GID_customized_producer}")
    private String producerId;

    private Producer producer;

    private synchronized Producer producer() {
        if (producer == null) {
            Properties properties = new Properties();
            properties.setProperty(PropertyKeyConst.NAMESRV_ADDR, namesrvAddr);
            properties.setProperty(PropertyKeyConst.AccessKey, accessKey);
            properties.setProperty(PropertyKeyConst.SecretKey, secretKey);
            properties.setProperty(PropertyKeyConst.GROUP_ID, producerId);
            properties.setProperty(PropertyKeyConst.SendMsgTimeoutMillis, "3000");
            Producer p = ONSFactory.createProducer(properties);
            p.start();
            producer = p;
        }
        return producer;
    }

    public SendResult sendMessage(Message message) {
        try {
            return producer().send(message);
        } catch (Exception e) {
            log.error("ONS send to {} failed", message.getTopic(), e);
            return null;
        }
    }

    @PreDestroy
    public synchronized void shutdown() {
        if (producer != null) {
            producer.shutdown();
        }
    }
}
