/*
 * Holds a push payload with its timestamp; the one-argument constructor stamps the current epoch
 * milliseconds.
 */
package com.talletia.util.push;

public class PushMessage {
	byte[] data;
	long timestamp;

	public PushMessage() {}

	public PushMessage(byte[] data) {
		this(data, System.currentTimeMillis());
	}

	PushMessage(byte[] data, long timestamp) {
		this.data = data;
		this.timestamp = timestamp;
	}

	public byte[] getData() {
		return data;
	};

}
