/*
 * SUBACK message, type 9, keeping its added return codes as Byte objects in order.
 */
package com.airpush.mqtt.message;

import java.util.ArrayList;
import java.util.List;

public class SubAck extends PacketIdMessage {
	private List returnCodes = new ArrayList();

	public SubAck() {
		type = 9; // SUBACK
	}

	public void addReturnCode(byte returnCode) {
		returnCodes.add(Byte.valueOf(returnCode));
	}

}
