/*
 * Timer task that calls the queue's flushPending once its delay expires, on the timer's own
 * thread.
 */
package com.talletia.eltalor.queue;

import java.util.TimerTask;

class DelayTimerTask extends TimerTask {

	final UpdateCheckQueue owner;

	DelayTimerTask(UpdateCheckQueue owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.flushPending();
	}

}
