/*
 * Maps each MQTT control packet type number, 1 through 14, to its name, so MqttCodec can print
 * packets and reject any first byte whose high nibble has no entry.
 */
package com.airpush.mqtt;

import java.util.HashMap;
import java.util.Map;

/**
 * static Map of message names for printing
 */
public class MessageNames {
	/**
	 * Keys are boxed Byte values, so a lookup with an Integer such as 1 finds nothing.
	 */
	public static final Map messageNames = new HashMap();
	static {
		messageNames.put((byte) 1, "CONNECT");
		messageNames.put((byte) 2, "CONNACK");
		messageNames.put((byte) 3, "PUBLISH");
		messageNames.put((byte) 4, "PUBACK");
		messageNames.put((byte) 5, "PUBREC");
		messageNames.put((byte) 6, "PUBREL");
		messageNames.put((byte) 7, "PUBCOMP");
		messageNames.put((byte) 8, "SUBSCRIBE");
		messageNames.put((byte) 9, "SUBACK");
		messageNames.put((byte) 10, "UNSUBSCRIBE");
		messageNames.put((byte) 11, "UNSUBACK");
		messageNames.put((byte) 12, "PINGREQ");
		messageNames.put((byte) 13, "PINGRESP");
		messageNames.put((byte) 14, "DISCONNECT");
	}
}
