/*
 * Receives the binding callbacks for the account service and keeps the FeedbackClient's
 * accountService and accountConnected in step with the binding, filling DeviceInfo's account
 * details as soon as the binder arrives.
 */
package com.talletia.feedback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.auth.service.IMyService.Stub;

class AccountServiceConnection implements ServiceConnection
{
	final FeedbackClient client;

	AccountServiceConnection(FeedbackClient feedbackClient)
	{
		this.client = feedbackClient;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		FeedbackLog.logInfo("account onServiceConnected ");
		client.accountService = Stub.asInterface(binder);
		// Account details are copied into DeviceInfo before accountConnected becomes true, so once
		// openFeedback sees the flag set, buildClientInfo already includes the account.
		client.fetchAccountInfo();
		client.accountConnected = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		FeedbackLog.logInfo("account onServiceDisconnected ");
		// Clearing both fields makes the next openFeedback treat the service as not connected.
		client.accountService = null;
		client.accountConnected = false;
	}

}
