/*
 * Runs a daemon Timer that polls at a fixed interval. It starts a SendThread once the time since
 * the last recorded send reaches the period for the chosen Frecuencia. That timestamp is the
 * "suTi" long in the "lt" preferences. SendThread rewrites it after its uploads, so both classes
 * use it to gate the schedule. Nothing is scheduled until startTask is called, and cancelTask
 * stops polling.
 */
package com.talletia.statistics.updatasdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.statistics.sdk.Log;

import java.util.Timer;
import java.util.TimerTask;

public class SendTask {
	private Context context;
	private Thread sendThread;
	Timer timer;

	TimerTask task;

	public SendTask(Context context) {
		this.context = context;
	}

	/**
	 * The first poll runs immediately, and later polls follow every interval. For example, DAY
	 * checks every 600,000 ms against a period of 86,400,000 ms. TEST checks every 60,000 ms
	 * against a period of 300,000 ms.
	 */
	public synchronized void startTask(Frecuencia f) {
		final long period;
		long interval = 10*60*1000;
		long time = 0;
		// The timestamp is seeded only when none is stored. Otherwise lastTime would be 0, the
		// elapsed time would be huge, and the first poll would upload at once instead of waiting a
		// full period.
		writeTime(context);
		switch (f) {
		case WEEK:
			time = 7 * 24 * 60 * 60 * 1000;
			break;
		case MONTH:
			time = 30l * 24l * 60l * 60l * 1000l;
			break;
		case DAY:
			time = 24 * 60 * 60 * 1000;
			break;
		case TEST:
			time = 5 * 60 * 1000;
			interval = 1 * 60 * 1000;
			Log.i("send time=" + time);
			Log.i("shedul time=" + interval);
			break;
		case THREE_DAY:
			time = 3 * 24 * 60 * 60 * 1000;
			break;

		default:

			break;
		}
		period = time;

		// A cancelled Timer cannot be scheduled again, so each call builds a fresh Timer after
		// stopping the old one.
		if (timer != null) {
			timer.cancel();
		}
		task = new TimerTask() {

			@Override
			public void run() {
				SharedPreferences sp = context.getSharedPreferences("lt", Context.MODE_PRIVATE);
				long lastTime = sp.getLong("suTi", 0);
				long nowTime = System.currentTimeMillis();
				long elapsed = nowTime - lastTime;
				Log.i("temp=" + period);
				Log.i("interal=" + elapsed);
				// A poll is skipped while the previous upload thread is still alive, so this task
				// runs at most one SendThread at a time.
				if ((sendThread != null && sendThread.isAlive()) || elapsed < period) {
					Log.i("Time not up");
				} else {
					Log.i("Time up");
					SendThread sender = new SendThread(
							context);
					sendThread = new Thread(sender);
					sendThread.start(); // thread will be dead once the run()
										// finish
					Log.i("send");
				}

			}

		};
		// The true argument makes the timer thread a daemon, so it does not keep the process's VM
		// alive on its own.
		timer = new Timer(true);
		timer.schedule(task, 0, interval);
	}

	/**
	 * The timer field is left set after cancelling; the next startTask replaces it.
	 */
	public void cancelTask() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * record the write time if none is stored yet
	 * 
	 * @param context
	 */
	public static void writeTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("lt", Context.MODE_PRIVATE);
		long lastTime = sp.getLong("suTi", 0);
		if (lastTime == 0) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putLong("suTi", System.currentTimeMillis());
			ed.commit();
		}
	}
}
