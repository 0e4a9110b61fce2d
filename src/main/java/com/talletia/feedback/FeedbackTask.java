package com.talletia.feedback;

import android.os.Looper;

import java.util.TimerTask;

class FeedbackTask extends TimerTask
{
	final FeedbackClient client;

	FeedbackTask(FeedbackClient feedbackClient)
	{
		this.client = feedbackClient;
	}

	@Override
	public void run()
	{
		Looper.prepare();
		client.openFeedback();
		Looper.loop();
	}
}
