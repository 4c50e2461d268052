package cn.quatatec.rocketmq.spring.core.producer;

import cn.quatatec.rocketmq.spring.core.MessageDelayLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

// Stand-in for the maker's RocketMQ wrapper: where a message goes.
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Destination {
    private String topic;
    private String tag;
    private MessageDelayLevel delayLevel;
}
