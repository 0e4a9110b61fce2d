/*
 * Runnable that, when run, disconnects its owning PushClient with false as the first argument,
 * passing along the stored ActionListener.
 */
package com.airpush.connection;

import com.airpush.mqtt.connection.callback.ActionListener;

class DisconnectRunnable implements Runnable {

	private final ActionListener task;

	final PushClient owner;

	DisconnectRunnable(PushClient owner, ActionListener listener) {
		this.owner = owner;
		task = listener;
	}

	public void run() {
		owner.disconnect(false, task);
	}
}
