/*
 * Base for handlers of pushed JSON messages. The notification icon resource id is static, so all
 * handlers share it, and it stays 0 until setNotifierIconId is called.
 */
package com.airpush.push;

import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushHandler {
	private static final String TAG = PushHandler.class
			.getSimpleName();
	protected static int notifierIconId;

	public static void setNotifierIconId(int notifierIconId) {
		PushHandler.notifierIconId = notifierIconId;
		Log.v(TAG, "notifierIconId=" + PushHandler.notifierIconId);
	}

	public abstract void handle(JSONObject msg)
			throws PackageManager.NameNotFoundException, JSONException;
}
