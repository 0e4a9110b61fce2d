/*
 * Base for packet decoders. Subclasses read one packet from a buffer and report whether enough
 * bytes are present. The helpers here read the fields MQTT packets share, in big-endian order.
 */
package com.airpush.mqtt.codec;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.message.Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class Decoder {
	public abstract Message decode(ByteBuffer in);

	public abstract boolean isComplete(ByteBuffer in);

	/**
	 * Is the message complete, leaving the buffer position where it was
	 */
	public boolean checkComplete(ByteBuffer in) {
		// Saving and restoring the position lets isComplete read ahead without consuming bytes.
		int pos = in.position();
		try {
			return isComplete(in);
		} finally {
			((Buffer) in).position(pos);
		}
	}

	/**
	 * Decode the fixed header: flags byte and remaining length
	 */
	protected void decodeFixedHeader(Message message, ByteBuffer in) {
		byte flags = in.get();
		// Flag bits of the first byte: 0x08 is DUP, 0x06 holds QoS (0b0100 gives 2), and 0x01 is
		// RETAIN. The packet type in the upper four bits is ignored here.
		message.setDup((flags & 0x08) != 0);
		message.setQos((byte) ((flags & 0x06) >> 1));
		message.setRetain((flags & 0x01) != 0);
		message.setRemainingLength(decodeRemainingLength(in));
	}

	/**
	 * Read the variable-length remaining length field
	 */
	protected int decodeRemainingLength(ByteBuffer in) {
		// Seven bits per byte, low-order first, with the top bit meaning another byte follows:
		// 0xC1 0x02 gives 65 + 2*128 = 321.
		int length = 0;
		int multiplier = 1;
		byte digit;
		do {
			// At most four length bytes are read; a fifth continuation finds multiplier 268435456
			// and throws.
			if (multiplier > 128 * 128 * 128)
				throw new MqttException("Protocol error - remaining length too large");
			digit = in.get();
			length += (digit & 0x7f) * multiplier;
			multiplier *= 128;
		} while ((digit & 0x80) != 0);
		return length;
	}

	/**
	 * Read short from buffer
	 */
	protected int decodeShort(ByteBuffer in) {
		// Masking with 0xff prevents sign extension: 0x01 0x2C gives 300.
		return ((in.get() & 0xff) << 8) | (in.get() & 0xff);
	}

	/**
	 * Read a length-prefixed UTF-8 string
	 */
	protected String decodeString(ByteBuffer in) {
		// A two-byte length prefix, then that many UTF-8 bytes.
		byte[] encoded = new byte[decodeShort(in)];
		in.get(encoded);
		try {
			return new String(encoded, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new MqttException(e);
		}
	}
}
