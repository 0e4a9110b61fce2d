/*
 * Wraps one topic string listed by an Unsubscribe message.
 */
package com.airpush.mqtt.message;

public class TopicFilter {
	String topic;

	public TopicFilter(String topic) {
		this.topic = topic;
	}

	public String getTopic() {
		return topic;
	}
}
