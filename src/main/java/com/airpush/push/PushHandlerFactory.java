package com.airpush.push;

import android.content.Context;

public class PushHandlerFactory {
	public static NotificationIconStore create(Context context, int type) {
		NotificationIconStore handler = null;
		switch(type) {
		case 2:
			handler = NotificationPushHandler.getInstance(context);
			break;
		case 4:
			handler = IntentPushHandler.getInstance2(context);
			break;
		}
		return handler;
	}
}
