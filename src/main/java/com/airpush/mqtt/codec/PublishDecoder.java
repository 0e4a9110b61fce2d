package com.airpush.mqtt.codec;

import com.airpush.mqtt.client.MqttException;
import com.airpush.mqtt.client.message.ActionToken;
import com.airpush.mqtt.client.message.IncomingPublishMessage;

import java.nio.ByteBuffer;

public class PublishDecoder extends MqttDecoder {
	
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
		IncomingPublishMessage msg = new IncomingPublishMessage();
		decodeFixedHeader(msg, byteBuffer);
		int n = byteBuffer.position();
		
		msg.setMessageId(readMessageId(byteBuffer));
		
		int dataLength = byteBuffer.position() - n;
	
		// whatever is left of the remaining length is payload
		for (int i = dataLength; i < msg.getRemainingLength(); i++) {
			msg.addPayloadByte(byteBuffer.get());
		}
		
		return msg;
	}

}
