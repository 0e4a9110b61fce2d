/*
 * Writes a fixed two-byte packet, the header byte followed by a zero remaining length; for type 12
 * that is 0xC0 0x00.
 */
package com.airpush.mqtt.codec;

import com.airpush.mqtt.message.Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PingReqEncoder extends Encoder {
	@Override
	public ByteBuffer encode(Message message) {
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.put(encodeFlags(message));
		bb.put((byte) 0x00);
		((Buffer) bb).flip();

		return bb;
	}
}
