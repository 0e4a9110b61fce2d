package com.airpush.connection;

import com.airpush.mqtt.protocol.MqttException;

class TimeoutRunnable implements Runnable {

	final PushClient owner;

	TimeoutRunnable(PushClient ownerclient) {
		owner = ownerclient;
	}

	/**
	 * The abort happens first, so the error is reported after the connection is torn down.
	 */
	public void run() {
		owner.abort();
		owner.callback.onError(new MqttException("Connection timeout (no CONNACK)"));
	}
}
