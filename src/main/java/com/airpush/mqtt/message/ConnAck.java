/*
 * CONNACK message, type 2, holding the return code that ConnAckDecoder reads after the reserved
 * byte.
 */
package com.airpush.mqtt.message;

public class ConnAck extends Message {
	private byte returnCode;

	public ConnAck() {
		type = 2; // CONNACK
	}

	public byte getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(byte returnCode) {
		this.returnCode = returnCode;
	}
}
