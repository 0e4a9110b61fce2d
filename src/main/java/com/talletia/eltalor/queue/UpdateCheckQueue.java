/*
 * Process-wide queue that defers install checks and retries them on a 5-second timer. enqueue adds
 * a check and starts the timer if none is scheduled. Each timer run calls flushPending, which
 * re-checks every entry, keeps only those reported as APP_IS_RUNNING, and rearms the timer while
 * any remain.
 */
package com.talletia.eltalor.queue;

import com.talletia.framework.core.install.task.InstallChecker;
import com.talletia.framework.core.install.task.InstallState;
import com.talletia.util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateCheckQueue {
	private static UpdateCheckQueue instance;
	List pending = new ArrayList();
	/**
	 * True while a timer is scheduled; read and written under the instance lock so enqueue never
	 * schedules a second timer.
	 */
	boolean delaying;

	private UpdateCheckQueue() {
	}

	public static UpdateCheckQueue getInstance() {
		if (instance == null) {
			synchronized (UpdateCheckQueue.class) {
				if (instance == null)
					instance = new UpdateCheckQueue();
			}
		}

		return instance;
	}

	private void startDelayTimer() {
		Logger.logDebug(this, "startDelayTimer");
		this.delaying = true;
		TimerTask task = new DelayTimerTask(this);
		(new Timer()).schedule(task, 5000L);
	}

	public synchronized void enqueue(String packageName, String path) {
		this.pending.add(new PendingCheck(this, packageName, path));
		if (!this.delaying) {
			startDelayTimer();
		}
	}

	protected synchronized void flushPending() {
		Iterator it = this.pending.iterator();
		InstallChecker checker = new InstallChecker();

		while (it.hasNext()) {
			PendingCheck check = (PendingCheck) it.next();

			try {
				InstallState status = checker.check(check.packageName, check.path);
				// Entries whose check throws are also kept and retried on the next run.
				if (status != InstallState.APP_IS_RUNNING) {
					it.remove();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (this.pending.size() != 0) {
			startDelayTimer();
		} else {
			this.delaying = false;
		}

	}
}
