/*
 * PUBCOMP message, type 7, carrying only the inherited packet id.
 */
package com.airpush.mqtt.message;

public class PubComp extends PacketIdMessage {
	public PubComp() {
		type = 7; // PUBCOMP
	}
}
