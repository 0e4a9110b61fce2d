/*
 * Maps push_type to a handler singleton: 2 gives the notification handler and 4 the intent
 * handler; any other type returns null, which MessageDispatcher broadcasts.
 */
package com.airpush.push;

import android.content.Context;

public class PushHandlerFactory {
	public static PushHandler create(Context context, int type) {
		PushHandler handler = null;
		switch(type) {
		case 2:
			handler = NotificationPushHandler.getInstance(context);
			break;
		case 4:
			handler = IntentPushHandler.getInstance(context);
			break;
		}
		return handler;
	}
}
