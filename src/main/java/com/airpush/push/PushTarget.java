/*
 * Maps a push target to the PendingIntent factory for an activity, a service or a broadcast, all
 * built with NotificationPushHandler's shared context.
 */
package com.airpush.push;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * What a pushed intent starts: its "target" field, upper-cased.
 */
public enum PushTarget {
	ACTIVITY {
		@Override
		public PendingIntent createPendingIntent(Intent intent) {
			// With request code 0 and FLAG_UPDATE_CURRENT, a later matching intent reuses the same
			// PendingIntent and has its extras replaced.
			return PendingIntent.getActivity(NotificationPushHandler.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	},
	SERVICE {
		@Override
		public PendingIntent createPendingIntent(Intent intent) {
			return PendingIntent.getService(NotificationPushHandler.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	},
	BROADCAST {
		@Override
		public PendingIntent createPendingIntent(Intent intent) {
			return PendingIntent.getBroadcast(NotificationPushHandler.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	};

	public abstract PendingIntent createPendingIntent(Intent intent);
}
