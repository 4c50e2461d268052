/*
 * Collects the body of every message on one topic into a list while open, reading from the topic's
 * first offset. A test can then check with has whether any body contains a text. Bodies are
 * decoded as UTF-8, and close stops the consumer.
 */
package com.quatatec.customized.company.store361;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.common.consumer.ConsumeFromWhere;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Reads a topic of the broker from its start, for tests of what the program sends to other services. */
class TopicProbe implements AutoCloseable {

    /**
     * Copy-on-write list, because the listener adds bodies on consumer threads while the test
     * thread reads them in has.
     */
    final List<String> bodies = new CopyOnWriteArrayList<>();
    private final DefaultMQPushConsumer consumer;

    TopicProbe(String topic) throws Exception {
        // A group name unique to each probe gives the broker a new group. With
        // CONSUME_FROM_FIRST_OFFSET it then also delivers messages sent before the probe opened,
        // so tests match on codes unique to the run.
        consumer = new DefaultMQPushConsumer("probe_" + System.nanoTime());
        consumer.setNamesrvAddr("127.0.0.1:9876");
        consumer.setConsumeFromWhere(ConsumeFromWhere.CONSUME_FROM_FIRST_OFFSET);
        consumer.subscribe(topic, "*");
        // Every batch is stored and acknowledged as consumed, so a body is never redelivered to
        // the same probe for failing.
        consumer.registerMessageListener((MessageListenerConcurrently) (messages, context) -> {
            messages.forEach(m -> bodies.add(new String(m.getBody(), StandardCharsets.UTF_8)));
            return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
        });
        consumer.start();
    }

    boolean has(String text) {
        return bodies.stream().anyMatch(b -> b.contains(text));
    }

    @Override
    public void close() {
        consumer.shutdown();
    }
}
