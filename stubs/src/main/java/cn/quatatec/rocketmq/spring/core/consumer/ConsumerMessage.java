package cn.quatatec.rocketmq.spring.core.consumer;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

// Stand-in for the maker's RocketMQ wrapper: a received message with its converted body.
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConsumerMessage<T> {
    private T message;
}
