/*
 * Calls the owner's abort, then passes its callback an MqttException reporting a timeout with no
 * CONNACK.
 */
package com.airpush.connection;

import com.airpush.mqtt.protocol.MqttException;

class TimeoutRunnable implements Runnable {

	final PushClient owner;

	TimeoutRunnable(PushClient owner) {
		this.owner = owner;
	}

	public void run() {
		owner.abort();
		owner.callback.onError(new MqttException("Connection timeout (no CONNACK)"));
	}
}
