package com.airpush.mqtt.codec;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.message.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public abstract class Encoder {
	public abstract ByteBuffer encode(Message message);

	/**
	 * Write the variable-length remaining length field
	 */
	protected void writeRemainingLength(int length, OutputStream out)
			throws IOException {
		// largest value that fits in four length bytes
		if (length > 268435455 || length < 0)
			throw new MqttException(
					"Protocol error - remaining length too large");

		do {
			byte digit = (byte) (length % 128);
			length = length / 128;
			if (length > 0)
				digit = (byte) (digit | 0x80);
			out.write(digit);
		} while (length > 0);

	}

	/**
	 * Write short to buffer
	 */
	protected void writeShort(int value, ByteBuffer buffer) {
		buffer.put((byte) ((value & 0xff00) >> 8));// msb
		buffer.put((byte) (value & 0x00ff));// lsb
	}

	/**
	 * Write a length-prefixed UTF-8 string to the stream
	 */
	protected void writeString(String str, OutputStream out) throws IOException {
		if (str == null)
			throw new MqttException("Protocol error - error data");

		byte[] encoded = str.getBytes("UTF-8");
		writeShort(encoded.length, out);
		out.write(encoded);
	}

	/**
	 * Encode the message fixed header
	 */
	public byte encodeFlags(Message message) {
		// Set message type
		byte flags = (byte) (message.getType() * 16);

		// Set QoS
		flags |= message.getQos() * 2;

		if (message.isDup()) {
			flags |= (byte) 0x08;
		}

		if (message.isRetain()) {
			flags |= (byte) 0x01;
		}

		return flags;
	}

	/**
	 * Write short to stream
	 */
	protected void writeShort(int value, OutputStream out) throws IOException {
		out.write((byte) ((value & 0xff00) >> 8));// msb
		out.write((byte) (value & 0x00ff));// lsb
	}
}
