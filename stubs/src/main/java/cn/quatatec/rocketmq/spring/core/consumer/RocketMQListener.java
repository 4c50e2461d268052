package cn.quatatec.rocketmq.spring.core.consumer;

// Stand-in for the maker's RocketMQ wrapper: a consumer of one topic, body converted to T.
public interface RocketMQListener<T> {
    void onMessage(ConsumerMessage<T> message);
}
