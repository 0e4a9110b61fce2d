package com.airpush.mqtt.codec;

import com.airpush.mqtt.client.message.ActionToken;
import com.airpush.mqtt.client.message.PublishMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class PublishEncoder extends MqttEncoder {
	@Override
	public ByteBuffer encode(ActionToken actionToken) {// 发送报文格式，固定报头
		ByteArrayOutputStream baos = null;
		ByteArrayOutputStream bodyStream = null;
		ByteBuffer buffer = null;
		try {
			baos = new ByteArrayOutputStream();
			bodyStream = new ByteArrayOutputStream();
			PublishMessage msg = (PublishMessage) actionToken;

			this.writeString(msg.getTopic(), bodyStream);

			if (msg.getQos() == 1 || msg.getQos() == 2) {
				writeMessageId(msg.getMessageId(), bodyStream);
			}

			bodyStream.write(msg.getPayload());
			msg.setRemainingLength(bodyStream.size());
			baos.write(encodeFixedHeader(msg));
			writeRemainingLength(msg.getRemainingLength(), baos);

			bodyStream.writeTo(baos);

			buffer = ByteBuffer.wrap(baos.toByteArray());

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
		return buffer;
	}

}
