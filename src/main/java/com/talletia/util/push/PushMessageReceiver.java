/*
 * Receives broadcast intents and passes each non-null one to the MessageDispatcher singleton,
 * logging its action first.
 */
package com.talletia.util.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.util.airpush.MessageDispatcher;
import com.talletia.util.log.Logger;

public class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(null == intent) {
			return;
		}
		// Any dispatch exception is logged and swallowed rather than escaping onReceive.
		try {
			Logger.logDebug(this, "onReceive intent=" + intent.getAction());
			MessageDispatcher.getInstance().handleIntent(intent);
		}catch(Exception e) {
			Logger.logError(this, "error=" + e.toString());
		}
	}
}
