package com.airpush.mqtt.codec;

import com.airpush.mqtt.client.MqttException;
import com.airpush.mqtt.client.message.ActionToken;
import com.airpush.mqtt.client.message.SubAckMessage;

import java.nio.ByteBuffer;

public class SubAckDecoder extends MqttDecoder {

	@Override
	public boolean isComplete(ByteBuffer byteBuffer) {
		if (byteBuffer.remaining() >= 2) {
			byteBuffer.get();
			int length = readRemainingLength(byteBuffer);
			if (length < 2) {
				throw new MqttException("Protocol error - error data");
			}
			return byteBuffer.remaining() >= length;
		}
		return false;
	}

	@Override
	public ActionToken decode(ByteBuffer byteBuffer) {
		SubAckMessage msg = new SubAckMessage();
		decodeFixedHeader(msg, byteBuffer);
		msg.setMessageId(readMessageId(byteBuffer));
		return msg;
	}

}
