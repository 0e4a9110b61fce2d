/*
 * PUBREC message, type 5, with header QoS 1, so its header byte is 0x52.
 */
package com.airpush.mqtt.message;

public class PubRec extends PacketIdMessage {
	public PubRec() {
		type = 5; // PUBREC
		setQos((byte) 1);
	}
}
