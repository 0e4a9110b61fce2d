/*
 * PUBACK message, type 4, carrying only the inherited packet id.
 */
package com.airpush.mqtt.message;

public class PubAck extends PacketIdMessage {
	public PubAck() {
		type = 4; // PUBACK
	}
}
