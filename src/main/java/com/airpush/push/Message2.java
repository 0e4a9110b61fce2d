package com.airpush.push;

public class Message2 {
	private byte[] payload;
	private long timestamp;
	private String topic;

	public Message2() {

	}

	public Message2(String topic, byte[] payload) {
		this(topic, payload, System.currentTimeMillis());
	}

	public Message2(String topic, byte[] payload, long timestamp) {

		this.payload = payload;
		this.timestamp = timestamp;
		this.topic = topic;
	}

	public byte[] getPayload() {
		return this.payload;
	}

	public String getTopic() {
		return this.topic;
	}

}
