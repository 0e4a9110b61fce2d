/*
 * Dispatches encoding and decoding to the Encoder and Decoder objects the caller registers for
 * each packet type. For incoming data, decode and isComplete both read the first byte and take its
 * high nibble as the type. They check that type against MessageNames, rewind the buffer and hand
 * the whole packet to the matching decoder.
 */
package com.airpush.mqtt.codec;

import com.airpush.mqtt.MessageNames;
import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.message.Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Encoder/Decoder
 */
public class MqttCodec {
	private Map encoders = new HashMap();
	private Map decoders = new HashMap();

	/**
	 * Decode message from buffer
	 */
	public Message decode(ByteBuffer buffer) {

		// check that message is valid
		int pos = buffer.position();
		// The high nibble is the type: a first byte of 0x20 gives 2 (CONNACK) and 0xD0 gives 13;
		// on an empty buffer, get throws.
		byte msgType = (byte) ((buffer.get() & 0xf0) >> 4);

		String messageName = (String) MessageNames.messageNames
				.get(msgType);

		if (messageName == null)
			throw new MqttException("Message type error");

		// reset position
		((Buffer) buffer).position(pos);

		// The rewind before this lookup matters because each decoder reads the header byte itself.
		Decoder decoder = (Decoder) decoders.get(msgType);

		if (decoder == null) {
			throw new MqttException("Decoder of name '" + messageName
					+ "' not registed");
		}
		return decoder.decode(buffer);
	}

	/**
	 * Encode message
	 */
	public ByteBuffer encode(Message message) {
		Encoder encoder = (Encoder) encoders.get(message.getType());

		if (encoder == null) {
			throw new MqttException("Encoder of name '" + message.getType()
					+ "' not registed");
		}
		return encoder.encode(message);
	}

	/**
	 * Register decoder
	 */
	public void registerDecoder(byte type, Decoder decoder) {
		// A later registration for the same type replaces the earlier one.
		decoders.put(type, decoder);
	}

	/**
	 * Register encoder
	 */
	public void registerEncoder(byte type, Encoder encoder) {
		encoders.put(type, encoder);

	}

	/**
	 * Is the message complete
	 */
	public boolean isComplete(ByteBuffer buffer) {
		// check that message is valid
		int pos = buffer.position();
		byte msgType = (byte) ((buffer.get() & 0xf0) >> 4);

		String messageName = (String) MessageNames.messageNames
				.get(msgType);

		if (messageName == null)
			throw new MqttException("Message type error");

		// reset position
		((Buffer) buffer).position(pos);

		Decoder decoder = (Decoder) decoders.get(msgType);
		if (decoder == null) {
			throw new MqttException("Decoder of name '" + messageName
					+ "' not registed");
		}
		return decoder.checkComplete(buffer);

	}
}
