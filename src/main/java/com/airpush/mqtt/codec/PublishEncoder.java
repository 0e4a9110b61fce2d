/*
 * Serializes a PUBLISH message to a buffer: the fixed-header flags, then the remaining length,
 * then a body of topic, packet id (QoS 1 and 2 only) and payload.
 */
package com.airpush.mqtt.codec;

import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.Publish;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class PublishEncoder extends Encoder {
	@Override
	public ByteBuffer encode(Message message) {// 发送报文格式，固定报头
		ByteArrayOutputStream baos = null;
		ByteArrayOutputStream bodyStream = null;
		ByteBuffer buffer = null;
		try {
			baos = new ByteArrayOutputStream();
			// The body goes into its own stream first because the remaining length, which is
			// written before it, is the body's size.
			bodyStream = new ByteArrayOutputStream();
			Publish msg = (Publish) message;

			this.writeString(msg.getTopic(), bodyStream);

			if (msg.getQos() == 1 || msg.getQos() == 2) {
				writeShort(msg.getPacketId(), bodyStream);
			}

			bodyStream.write(msg.getPayload());
			// The size is also stored on the message itself, so encoding changes the caller's
			// Publish.
			msg.setRemainingLength(bodyStream.size());
			baos.write(encodeFlags(msg));
			writeRemainingLength(msg.getRemainingLength(), baos);

			bodyStream.writeTo(baos);

			buffer = ByteBuffer.wrap(baos.toByteArray());

		} catch (Throwable t) {
			// Any failure, including a message that is not a Publish, is only printed, and the
			// method returns null.
			t.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}

				if (bodyStream != null) {
					bodyStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer;
	}

}
