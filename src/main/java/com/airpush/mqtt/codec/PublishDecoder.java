/*
 * Reads an MQTT PUBLISH packet from a buffer: isComplete checks that the whole packet has arrived,
 * and decode then reads the fixed header, topic, optional packet id and payload in the order
 * PublishEncoder writes them.
 */
package com.airpush.mqtt.codec;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.Publish;

import java.nio.ByteBuffer;

public class PublishDecoder extends Decoder {
	
	@Override
	public boolean isComplete(ByteBuffer byteBuffer) {
		// isComplete reads past the first byte and the remaining-length field, so it moves the
		// buffer's position; a remaining length under 2 cannot hold the topic's two-byte length
		// prefix.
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
		Publish msg = new Publish();
		decodeFixedHeader(msg, byteBuffer);
		int n = byteBuffer.position();
		
		// topic, then the packet id only for QoS 1 and 2, as PublishEncoder writes them
		msg.setTopic(decodeString(byteBuffer));
		if (msg.getQos() == 1 || msg.getQos() == 2) {
			msg.setPacketId(decodeShort(byteBuffer));
		}
		
		// These are the bytes the variable header took; for example, 7 of a remaining length of 12
		// leave a 5-byte payload.
		int dataLength = byteBuffer.position() - n;
	
		// whatever is left of the remaining length is payload
		byte[] payload = new byte[msg.getRemainingLength() - dataLength];
		byteBuffer.get(payload);
		msg.setPayload(payload);
		
		return msg;
	}

}
