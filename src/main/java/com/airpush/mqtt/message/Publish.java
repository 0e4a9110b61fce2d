/*
 * PUBLISH message, type 3, adding a topic name and a raw byte payload to the inherited packet id
 * and header flags.
 */
package com.airpush.mqtt.message;

public class Publish extends PacketIdMessage {
	private String topic;
	private byte[] payload;
	
	
	public Publish() {
		type = 3; // PUBLISH
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
	public String getTopic() {
		return topic;
	}

	public byte[] getPayload() {
		return payload;
	}

}
