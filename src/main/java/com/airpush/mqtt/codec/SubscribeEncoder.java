/*
 * Turns a Subscribe message into a SUBSCRIBE packet: a body of packet id plus each topic filter
 * and its QoS byte is built first, its size becomes the remaining length, and the fixed header is
 * written before the body.
 */
package com.airpush.mqtt.codec;

import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.Subscribe;
import com.airpush.mqtt.message.Subscription;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.logging.Logger;

public class SubscribeEncoder extends Encoder {

	private static Logger logger = Logger.getLogger("airpush-mqtt-client");

	@Override
	public ByteBuffer encode(Message message) {
		ByteArrayOutputStream baos = null;
		ByteArrayOutputStream bodyStream = null;
		ByteBuffer buffer = null;
		try {
			baos = new ByteArrayOutputStream();
			bodyStream = new ByteArrayOutputStream();
			Subscribe msg = (Subscribe) message;
			// A packet id of -1 or less means none is written; 0 and up are written as two bytes.
			if (msg.getPacketId() > -1) {
				logger.info("set message ID[" + msg.getPacketId() + "]");
				writeShort(msg.getPacketId(), bodyStream);
			}

			// payload
			List<Subscription> topics = msg.getSubscriptions();
			for (int i = 0; i < topics.size(); i++) {
				Subscription topic = topics.get(i);
				// Each filter is followed by one byte, and write(int) keeps only the low 8 bits of
				// the QoS.
				writeString(topic.getTopic(), bodyStream);
				// Qos01
				bodyStream.write(topic.getQos());
			}
			// The size is stored on the message too, so encoding changes the caller's Subscribe.
			msg.setRemainingLength(bodyStream.size());
			baos.write(encodeFlags(msg));
			writeRemainingLength(msg.getRemainingLength(), baos);

			baos.write(bodyStream.toByteArray());

			buffer = ByteBuffer.wrap(baos.toByteArray());

			return buffer;
		} catch (Throwable t) {
			// Any failure, such as a message that is not a Subscribe, is printed, and null is
			// returned.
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
		return null;
	}
}
