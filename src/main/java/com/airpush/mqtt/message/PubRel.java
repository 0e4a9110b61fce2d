package com.airpush.mqtt.message;

public class PubRel extends PacketIdMessage {
	public PubRel() {
		type = 6; // PUBREL

		// Fixed header qos value
		setQos((byte) 1);
	}
}
