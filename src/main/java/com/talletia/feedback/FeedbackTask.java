/*
 * Runs a delayed openFeedback on the timer's own thread, giving that thread a Looper so the client
 * can post its toast, then ends the loop after a fixed delay.
 */
package com.talletia.feedback;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

class FeedbackTask extends TimerTask
{
	final FeedbackClient client;

	final Timer timer;

	FeedbackTask(FeedbackClient feedbackClient, Timer timer)
	{
		this.client = feedbackClient;
		this.timer = timer;
	}

	@Override
	public void run()
	{
		// this task is its timer's only one: the timer's thread ends when run returns
		timer.cancel();
		// A Looper is needed on this thread because a Toast or Handler created here requires one.
		Looper.prepare();
		// If the account service is still not connected, this schedules another task on a new
		// timer.
		client.openFeedback();
		// the looper runs on only to show and hide a failure toast (3.5 s), then run returns
		new Handler().postDelayed(Looper.myLooper()::quit, 4000);
		Looper.loop();
	}
}
