package cn.quatatec.rocketmq.spring.core.consumer;

import cn.quatatec.rocketmq.spring.annotation.RocketMQMessageListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import lombok.extern.slf4j.Slf4j;
import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.common.message.MessageExt;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.SmartLifecycle;
import org.springframework.core.ResolvableType;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// Stand-in for the maker's RocketMQ wrapper: one Apache push consumer (group "customized_" + topic)
// per @RocketMQMessageListener bean, body converted to the listener's type. Off when
// rocketmq.consumer.enabled=false.
@Slf4j
@Component
public class RocketMQListenerContainer implements SmartLifecycle {

    private final ApplicationContext applicationContext;
    private final List<DefaultMQPushConsumer> consumers = new ArrayList<>();
    private volatile boolean running;

    @Value("${rocketmq.name-server:127.0.0.1:9876}")
    private String nameServer;
    @Value("${rocketmq.consumer.enabled:true}")
    private boolean enabled;

    public RocketMQListenerContainer(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public synchronized void start() {
        running = true;
        if (!enabled) {
            return;
        }
        for (Object bean : applicationContext.getBeansWithAnnotation(RocketMQMessageListener.class).values()) {
            if (!(bean instanceof RocketMQListener)) {
                continue;
            }
            Class<?> type = AopUtils.getTargetClass(bean);
            String topic = AnnotationUtils.findAnnotation(type, RocketMQMessageListener.class).topic();
            Class<?> bodyType = ResolvableType.forClass(type).as(RocketMQListener.class).getGeneric(0).resolve(String.class);
            consumers.add(startConsumer(topic, bodyType, (RocketMQListener<?>) bean));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private DefaultMQPushConsumer startConsumer(String topic, Class<?> bodyType, RocketMQListener listener) {
        DefaultMQPushConsumer consumer = new DefaultMQPushConsumer("customized_" + topic);
        consumer.setNamesrvAddr(nameServer);
        try {
            consumer.subscribe(topic, "*");
            consumer.registerMessageListener((MessageListenerConcurrently) (msgs, context) -> {
                for (MessageExt msg : msgs) {
                    try {
                        listener.onMessage(new ConsumerMessage(convert(msg.getBody(), bodyType)));
                    } catch (Exception e) {
                        log.error("consume {} of {} failed", msg.getMsgId(), topic, e);
                        return ConsumeConcurrentlyStatus.RECONSUME_LATER;
                    }
                }
                return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
            });
            consumer.start();
        } catch (Exception e) {
            throw new IllegalStateException("consumer of " + topic + " failed to start", e);
        }
        log.info("consumer of {} started", topic);
        return consumer;
    }

    private static Object convert(byte[] body, Class<?> bodyType) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (bodyType == String.class) {
            return text;
        }
        if (bodyType == JSONObject.class) {
            return JSON.parseObject(text);
        }
        return JSON.parseObject(text, bodyType);
    }

    @Override
    public synchronized void stop() {
        consumers.forEach(DefaultMQPushConsumer::shutdown);
        consumers.clear();
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
