/*
 * Decodes UNSUBACK packets into UnsubAck messages by reading the fixed header and then the
 * two-byte packet id. The completeness check is inherited from PubAckDecoder.
 */
package com.airpush.mqtt.codec;

import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.UnsubAck;

import java.nio.ByteBuffer;

/**
 * Same layout as PUBACK: remaining length 2, then the packet id.
 */
public class UnsubAckDecoder extends PubAckDecoder {
	@Override
	public Message decode(ByteBuffer in) {
		UnsubAck message = new UnsubAck();

		// Decode fixed header
		decodeFixedHeader(message, in);
		message.setPacketId(decodeShort(in));

		return message;
	}
}
