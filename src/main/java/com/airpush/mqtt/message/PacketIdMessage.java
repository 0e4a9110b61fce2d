package com.airpush.mqtt.message;

/**
 * Messages that use a packet id
 */
public abstract class PacketIdMessage extends Message {
	private int packetId = -1;

	public int getPacketId() {
		return packetId;
	}

	public void setPacketId(int packetId) {
		this.packetId = packetId;
	}

}
