/*
 * Reads a SUBACK packet: isComplete checks that the announced remaining length is buffered, then
 * decode takes the packet id and one return code per subscribed topic.
 */
package com.airpush.mqtt.codec;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.SubAck;

import java.nio.ByteBuffer;

public class SubAckDecoder extends Decoder {

	@Override
	public boolean isComplete(ByteBuffer byteBuffer) {
		if (byteBuffer.remaining() >= 2) {
			byteBuffer.get();
			int length = decodeRemainingLength(byteBuffer);
			if (length < 2) {
				throw new MqttException("Protocol error - error data");
			}
			return byteBuffer.remaining() >= length;
		}
		return false;
	}

	@Override
	public Message decode(ByteBuffer byteBuffer) {
		SubAck msg = new SubAck();
		decodeFixedHeader(msg, byteBuffer);
		// The packet id uses the first 2 bytes of the remaining length, so the loop starts at 2: a
		// remaining length of 5 yields 3 return codes.
		msg.setPacketId(decodeShort(byteBuffer));
		// one granted QoS byte for each topic
		for (int i = 2; i < msg.getRemainingLength(); i++) {
			msg.addReturnCode(byteBuffer.get());
		}
		return msg;
	}

}
