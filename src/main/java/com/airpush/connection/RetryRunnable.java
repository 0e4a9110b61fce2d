package com.airpush.connection;

class RetryRunnable implements Runnable {

	private final int attempt;

	final PushClient owner;

	RetryRunnable(PushClient ownerclient, int i) {
		owner = ownerclient;
		attempt = i;
	}

	/**
	 * Each run reconnects with the attempt number one higher.
	 */
	public void run() {
		owner.connect(attempt + 1);
	}
}
