/*
 * Fixed-header state shared by every packet type. Subclass constructors set the type, and
 * Encoder.encodeFlags packs the header byte as type times 16, plus qos times 2, plus 0x08 for dup
 * and 0x01 for retain.
 */
package com.airpush.mqtt.message;

public abstract class Message {
	protected byte type;
	private boolean dup = false;
	private byte qos = 0;
	private boolean retain = false;
	/**
	 * ConnectEncoder also stores the body length here.
	 */
	private int messageId = 0;
	private int remainingLength = 0;

	public void setQos(byte qos) {
		this.qos = qos;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setDup(boolean dup) {
		this.dup = dup;
	}

	public void setRetain(boolean retain) {
		this.retain = retain;
	}

	public byte getType() {
		return type;
	}

	public boolean isDup() {
		return dup;
	}

	public byte getQos() {
		return qos;
	}

	public boolean isRetain() {
		return retain;
	}

	public void setRemainingLength(int remainingLength) {
		this.remainingLength = remainingLength;
	}

	public int getRemainingLength() {
		return remainingLength;
	}

	public int getMessageId() {
		return messageId;
	}

}
