package com.airpush.mqtt.codec;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.message.ConnAck;
import com.airpush.mqtt.message.Message;

import java.nio.ByteBuffer;

public class ConnAckDecoder extends Decoder {
	@Override
	public Message decode(ByteBuffer in) {
		ConnAck message = new ConnAck();

		// Decode fixed header
		decodeFixedHeader(message, in);

		// Read and discard reserved byte
		in.get();

		// Returnn code
		message.setReturnCode(in.get());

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
		if (remainingLength != 2)
			throw new MqttException("Protocol error - error data");

		// Have we got the entire message?
		if (in.remaining() < remainingLength)
			return false;
		return true;
	}
}
