/*
 * Turns an Unsubscribe message into an UNSUBSCRIBE packet: the packet id and topic filters go into
 * a body stream whose size becomes the remaining length, written after the header flags.
 */
package com.airpush.mqtt.codec;

import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.TopicFilter;
import com.airpush.mqtt.message.Unsubscribe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.logging.Logger;

public class UnsubscribeEncoder extends Encoder {

	private static Logger logger = Logger.getLogger("airpush-mqtt-client");

	@Override
	public ByteBuffer encode(Message message) {
		ByteArrayOutputStream baos = null;
		ByteArrayOutputStream bodyStream = null;
		ByteBuffer buffer = null;
		try {
			baos = new ByteArrayOutputStream();
			bodyStream = new ByteArrayOutputStream();
			Unsubscribe msg = (Unsubscribe) message;
			// Negative packet ids are skipped; any id from 0 up is written as two bytes.
			if (msg.getPacketId() > -1) {
				writeShort(msg.getPacketId(), bodyStream);
			}
			// payload
			List<TopicFilter> topics = msg.getTopics();
			for (int i = 0; i < topics.size(); i++) {
				TopicFilter filter = topics.get(i);
				// Unlike in SubscribeEncoder, filters carry no QoS byte, so an empty topic list
				// gives a body of just the packet id.
				writeString(filter.getTopic(), bodyStream);
			}
			// The size is recorded on the message before the header is written from it.
			msg.setRemainingLength(bodyStream.size());
			baos.write(encodeFlags(msg));
			writeRemainingLength(msg.getRemainingLength(), baos);
			baos.write(bodyStream.toByteArray());

			logger.info("-UnSubscribeEncoder encode");
			buffer = ByteBuffer.wrap(baos.toByteArray());
			return buffer;
		} catch (Throwable t) {
			// Failures are only printed; the method then falls through to return null.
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
