package com.airpush.mqtt.codec;

import com.airpush.mqtt.client.message.ActionToken;
import com.airpush.mqtt.client.message.SubscribeMessage;
import com.airpush.mqtt.client.message.TopicSubscription;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.logging.Logger;

public class SubscribeEncoder extends MqttEncoder {

	private static Logger logger = Logger.getLogger("airpush-mqtt-client");

	@Override
	public ByteBuffer encode(ActionToken actionToken) {
		ByteArrayOutputStream baos = null;
		ByteArrayOutputStream bodyStream = null;
		ByteBuffer buffer = null;
		try {
			baos = new ByteArrayOutputStream();
			bodyStream = new ByteArrayOutputStream();
			SubscribeMessage msg = (SubscribeMessage) actionToken;
			if (msg.getMessageId() > -1) {
				logger.info("set message ID[" + msg.getMessageId() + "]");
				writeMessageId(msg.getMessageId(), bodyStream);
			}

			// payload
			List<TopicSubscription> topics = msg.getTopics();
			for (int i = 0; i < topics.size(); i++) {
				TopicSubscription topic = (TopicSubscription) topics.get(i);
				writeString(topic.getTopic(), bodyStream);
				// Qos01
				bodyStream.write(topic.getQos());
			}
			msg.setRemainingLength(bodyStream.size());
			baos.write(encodeFixedHeader(msg));
			writeRemainingLength(msg.getRemainingLength(), baos);

			baos.write(bodyStream.toByteArray());

			buffer = ByteBuffer.wrap(baos.toByteArray());

			return buffer;
		} catch (Throwable t) {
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
