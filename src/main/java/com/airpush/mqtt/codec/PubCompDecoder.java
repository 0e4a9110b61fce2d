package com.airpush.mqtt.codec;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.PubComp;

import java.nio.ByteBuffer;

public class PubCompDecoder extends Decoder {
	@Override
	public Message decode(ByteBuffer in) {
		PubComp message = new PubComp();

		// Decode fixed header
		decodeFixedHeader(message, in);
		message.setPacketId(decodeShort(in));

		return message;
	}

	@Override
	public boolean isComplete(ByteBuffer in) {
		// Need a header (2 bytes)
		if (in.remaining() < 2)
			return false;

		// Read the msg type
		in.get();
		// remaining length
		int remainingLength = decodeRemainingLength(in);
		if (remainingLength != 2)
			throw new MqttException("Protocol error - error data");

		// Have we got the entire message?
		if (in.remaining() < remainingLength)
			return false;
		return true;
	}
}
