package com.quatatec.customized.rocketmq.rocketutils;

import org.springframework.stereotype.Service;

/**
 * Sender of MQSendCustomizedService; it has no sends yet.
 */
@Service
public class RocketMQProducerService {
}
