/*
 * Reconnects its owner with the next attempt number; built with 2, it calls connect(3).
 */
package com.airpush.connection;

class RetryRunnable implements Runnable {

	private final int attempt;

	final PushClient owner;

	RetryRunnable(PushClient owner, int attempt) {
		this.owner = owner;
		this.attempt = attempt;
	}

	public void run() {
		owner.connect(attempt + 1);
	}
}
