/*
 * UNSUBACK message, type 11, carrying only the inherited packet id.
 */
package com.airpush.mqtt.message;

public class UnsubAck extends PacketIdMessage {
	public UnsubAck() {
		this.type = 11; // UNSUBACK
	}
}
