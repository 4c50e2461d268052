package cn.quatatec.rocketmq.spring.core.producer;

import com.alibaba.fastjson.JSON;
import lombok.extern.slf4j.Slf4j;
import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.common.message.Message;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import javax.annotation.PreDestroy;
import java.nio.charset.StandardCharsets;

// Stand-in for the maker's RocketMQ wrapper: sends to the broker with the Apache client,
// producer started on first send. A String body is sent as is, anything else as JSON.
@Slf4j
@Component
public class RocketMQTemplate {

    @Value("${rocketmq.name-server:127.0.0.1:9876}")
    private String nameServer;

    private DefaultMQProducer producer;

    private synchronized DefaultMQProducer producer() throws Exception {
        if (producer == null) {
            DefaultMQProducer p = new DefaultMQProducer("customized_template_producer");
            p.setNamesrvAddr(nameServer);
            p.start();
            producer = p;
        }
        return producer;
    }

    private Message toMessage(Destination destination, Object payload) {
        String body = payload instanceof String ? (String) payload : JSON.toJSONString(payload);
        Message message = new Message(destination.getTopic(), destination.getTag(), body.getBytes(StandardCharsets.UTF_8));
        if (destination.getDelayLevel() != null) {
            message.setDelayTimeLevel(destination.getDelayLevel().getLevel());
        }
        return message;
    }

    public SendResult send(Destination destination, Object payload) {
        try {
            return producer().send(toMessage(destination, payload));
        } catch (Exception e) {
            throw new IllegalStateException("send to " + destination.getTopic() + " failed", e);
        }
    }

    public void asyncSend(Destination destination, Object payload) {
        try {
            producer().send(toMessage(destination, payload), new SendCallback() {
                @Override
                public void onSuccess(SendResult sendResult) {
                    log.info("asyncSend to {} ok, msgId {}", destination.getTopic(), sendResult.getMsgId());
                }

                @Override
                public void onException(Throwable e) {
                    log.error("asyncSend to {} failed", destination.getTopic(), e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("asyncSend to " + destination.getTopic() + " failed", e);
        }
    }

    @PreDestroy
    public synchronized void shutdown() {
        if (producer != null) {
            producer.shutdown();
        }
    }
}
