package com.airpush.mqtt.codec;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.PingResp;

import java.nio.ByteBuffer;

public class PingRespDecoder extends Decoder {
	@Override
	public Message decode(ByteBuffer in) {
		PingResp message = new PingResp();

		// Decode fixed header
		decodeFixedHeader(message, in);

		return message;
	}

	@Override
	public boolean isComplete(ByteBuffer in) {
		// Need a header + remaining length (1 byte)
		if (in.remaining() < 2)
			return false;

		// Read the msg type
		in.get();
		// remaining length
		int remainingLength = decodeRemainingLength(in);

		if (remainingLength != 0)
			throw new MqttException("Protocol error - error data");

		return true;
	}

}
