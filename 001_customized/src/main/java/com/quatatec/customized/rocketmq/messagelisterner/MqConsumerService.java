/*
 * Contract for consuming a raw message string and returning a consume Action.
 */
package com.quatatec.customized.rocketmq.messagelisterner;

import com.aliyun.openservices.ons.api.Action;

public interface MqConsumerService {

    Action actionConsumer(String msg);
}
