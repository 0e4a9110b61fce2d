/*
 * PINGREQ message, type 12, with no fields beyond the header.
 */
package com.airpush.mqtt.message;

public class PingReq extends Message {
	public PingReq() {
		type = 12; // PINGREQ
	}
}
