/*
 * Handles the broadcast from the all-update button on UpdateCheckNotifier's notification: it
 * clears that notifier's notifications and starts the pending downloads.
 */
package com.talletia.eltalor.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.eltalor.main.UpdateServiceHelper;

class AllUpdateReceiver extends BroadcastReceiver {
	final UpdateCheckNotifier notifier;

	AllUpdateReceiver(UpdateCheckNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("notification_all_update_action")) {
			notifier.cancelNotifications();
			UpdateServiceHelper.startPendingDownloads();
		}
	}
}
