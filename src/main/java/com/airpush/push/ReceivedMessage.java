/*
 * Holds one pushed message's topic, raw payload bytes and arrival time; the two-argument
 * constructor stamps the current time in milliseconds.
 */
package com.airpush.push;

public class ReceivedMessage {
	private byte[] payload;
	private long timestamp;
	private String topic;

	public ReceivedMessage() {

	}

	public ReceivedMessage(String topic, byte[] payload) {
		this(topic, payload, System.currentTimeMillis());
	}

	public ReceivedMessage(String topic, byte[] payload, long timestamp) {

		// The payload array is stored as given, not copied.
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
