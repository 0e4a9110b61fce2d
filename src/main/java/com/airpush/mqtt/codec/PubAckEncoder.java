/*
 * Writes a four-byte acknowledgement: header byte 0x40, remaining length 2, then the packet id
 * big-endian. Id 258 gives 0x01 0x02, and an unset id of -1 gives 0xFF 0xFF.
 */
package com.airpush.mqtt.codec;

import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.PubAck;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PubAckEncoder extends Encoder {

	@Override
	public ByteBuffer encode(Message message) {

		ByteBuffer buffer = ByteBuffer.allocate(4);

		PubAck msg = (PubAck) message;
		// Fixed header
		buffer.put(encodeFlags(msg));

		// Remaining length
		buffer.put((byte) 0x02);

		// Packet id
		writeShort(msg.getPacketId(), buffer);

		((Buffer) buffer).flip();

		return buffer;
	}
}
