/*
 * UNSUBSCRIBE message, type 10, with header QoS 1; each added topic is wrapped in a TopicFilter
 * and kept in order.
 */
package com.airpush.mqtt.message;

import java.util.ArrayList;
import java.util.List;

public class Unsubscribe extends PacketIdMessage {
	private List topics = new ArrayList();

	public Unsubscribe() {
		type = 10; // UNSUBSCRIBE
		setQos((byte) 1);
	}

	public void addTopic(String topic) {
		topics.add(new TopicFilter(topic));
	}

	public List getTopics() {
		return topics;
	}
}
