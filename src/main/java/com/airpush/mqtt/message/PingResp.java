/*
 * PINGRESP message, type 13, decoded from a header whose remaining length is zero.
 */
package com.airpush.mqtt.message;

public class PingResp extends Message {
	public PingResp() {
		type = 13; // PINGRESP
	}
}
