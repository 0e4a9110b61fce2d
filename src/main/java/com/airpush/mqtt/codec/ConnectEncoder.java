/*
 * Serializes a Connect message by first building the body in its own stream, so that its size is
 * known, and then writing the fixed header byte, the variable-length remaining length and the body
 * into a second stream. If any exception is thrown, its stack trace is printed and null is
 * returned instead of a buffer.
 */
package com.airpush.mqtt.codec;

import com.airpush.mqtt.message.Connect;
import com.airpush.mqtt.message.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ConnectEncoder extends Encoder {
	@Override
	public ByteBuffer encode(Message message) {
		ByteBuffer encoded = null;
		ByteArrayOutputStream output = null;
		ByteArrayOutputStream body = null;

		try {
			output = new ByteArrayOutputStream();
			body = new ByteArrayOutputStream();

			Connect msg = (Connect) message;

			// Variable header prefix (empty)
			body.write("".getBytes("UTF-8"));

			// Connect flags
			byte flags = 0;
			if (msg.isUsernameFlag())
				flags |= 0x80;

			if (msg.isPasswordFlag())
				flags |= 0x40;

			if (msg.isWillFlag())
				flags |= 0x04;

			// Will QoS goes in bits 3 and 4, so a will QoS of 1 adds 0x08; values above 3 are
			// masked down first.
			flags |= (msg.getWillQos() & (byte) 0x03) << 3;

			if (msg.isWillRetain())
				flags |= 0x20;

			if (msg.isCleanSession())
				flags |= 0x02;

			body.write(flags);

			// Keep alive and client id
			writeShort(msg.getKeepAlive(), body);
			// The will, username and password strings are written only when a client id is
			// present.
			if (msg.getClientId() != null) {
				writeString(msg.getClientId(), body);

				if (msg.isWillFlag()) {
					writeString(msg.getWillTopic(), body);
					writeString(msg.getWillMessage(), body);
				}

				if (msg.isUsernameFlag() && msg.getUsername() != null) {
					writeString(msg.getUsername(), body);
				}

				if (msg.isPasswordFlag() && msg.getPassword() != null) {
					writeString(msg.getPassword(), body);
				}
			}

			// Calculate remaining length
			int remainingLength = body.size();
			// The body size is stored on the message and read back for the length field, so a
			// 200-byte body yields the length bytes 0xC8 0x01.
			msg.setMessageId(remainingLength);

			// Fixed header
			output.write(encodeFlags(msg));
			writeRemainingLength(msg.getMessageId(), output);

			// Message body
			body.writeTo(output);

			encoded = ByteBuffer.wrap(output.toByteArray());

		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			// Clean up
			try {
				if (output != null)
					output.close();

				if (body != null)
					body.close();

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return encoded;
	}
}
