/*
 * One topic and its requested QoS, as added to a Subscribe message.
 */
package com.airpush.mqtt.message;

public class Subscription {
	byte qos = 0;
	String topic;

	public Subscription(String topic, byte qos) {
		this.topic = topic;
		this.qos = qos;
	}

	public String getTopic() {
		return topic;
	}

	public byte getQos() {
		return qos;
	}
}
