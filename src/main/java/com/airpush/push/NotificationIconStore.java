package com.airpush.push;

import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationIconStore {
	private static final String TAG = NotificationIconStore.class
			.getSimpleName();
	protected static int notifierIconId;

	public static void setNotifierIconId(int notifierIconId) {
		NotificationIconStore.notifierIconId = notifierIconId;
		Log.v(TAG, "notifierIconId=" + NotificationIconStore.notifierIconId);
	}

	public abstract void handle(JSONObject msg)
			throws PackageManager.NameNotFoundException, JSONException;
}
