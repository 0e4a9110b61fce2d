/*
 * SUBSCRIBE message, type 8, with header QoS 1 unless another is given. Each added topic and QoS
 * pair becomes a Subscription, and the getter returns the live list.
 */
package com.airpush.mqtt.message;

import java.util.ArrayList;
import java.util.List;

public class Subscribe extends PacketIdMessage {
	private List subscriptions = new ArrayList();

	public Subscribe() {
		type = 8; // SUBSCRIBE
		setQos((byte) 1);
	}

	public Subscribe(byte qos) {
		type = 8; // SUBSCRIBE
		setQos(qos);
	}

	public void addSubscription(String topic, byte qos) {
		subscriptions.add(new Subscription(topic, qos));
	}

	public List getSubscriptions() {
		return subscriptions;
	}

}
