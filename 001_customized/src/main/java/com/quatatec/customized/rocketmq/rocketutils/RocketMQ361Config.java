/*
 * Holds the topic and consumer id for each of the three cus361 message feeds (channel data, store
 * fields, precinct area), injected from the customizedmq.* properties when the component is
 * created.
 */
package com.quatatec.customized.rocketmq.rocketutils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RocketMQ361Config {

    /**
     * Each topic/consumeId pair has matching property keys, so adding a feed means a new pair of
     * keys and fields.
     */
    @Value("${customizedmq.cus361channeldata.topic}")
    public String cus361ChannelDataTopic;
    @Value("${customizedmq.cus361channeldata.consumeId}")
    public String cus361ChannelDataConsumeId;

	@Value("${customizedmq.cus361storefields.topic}")
	public String cus361StoreFieldsTopic;
	@Value("${customizedmq.cus361storefields.consumeId}")
	public String cus361StoreFieldsConsumeId;

	@Value("${customizedmq.cus361precinctarea.topic}")
	public String cus361PrecinctAreaTopic;
	@Value("${customizedmq.cus361precinctarea.consumeId}")
	public String cus361PrecinctAreaConsumeId;

}
