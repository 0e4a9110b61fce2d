package com.airpush.mqtt.codec;

import com.airpush.mqtt.client.message.ActionToken;
import com.airpush.mqtt.client.message.UnsubscribeMessage;
import com.airpush.mqtt.client.message.UnsubscribeTopic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.logging.Logger;

public class UnsubscribeEncoder extends MqttEncoder {

	private static Logger logger = Logger.getLogger("airpush-mqtt-client");

	@Override
	public ByteBuffer encode(ActionToken actionToken) {
		ByteArrayOutputStream baos = null;
		ByteArrayOutputStream bodyStream = null;
		ByteBuffer buffer = null;
		try {
			baos = new ByteArrayOutputStream();
			bodyStream = new ByteArrayOutputStream();
			UnsubscribeMessage msg = (UnsubscribeMessage) actionToken;
			if (msg.getMessageId() > -1) {
				writeMessageId(msg.getMessageId(), bodyStream);
			}
			// payload
			List<UnsubscribeTopic> topics = msg.getTopics();
			for (int i = 0; i < topics.size(); i++) {
				UnsubscribeTopic ms = (UnsubscribeTopic) topics.get(i);
				writeString(ms.getTopic(), bodyStream);
			}
			msg.setRemainingLength(bodyStream.size());
			baos.write(encodeFixedHeader(msg));
			writeRemainingLength(msg.getRemainingLength(), baos);
			baos.write(bodyStream.toByteArray());

			logger.info("-UnSubscribeEncoder encode");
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
