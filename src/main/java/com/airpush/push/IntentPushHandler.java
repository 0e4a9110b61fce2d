/*
 * Builds a notification whose tap launches an Intent described by the JSON push body: the action
 * comes from "action", extras from "extras" and a data URI from "data", and the Intent is
 * delivered through the PushTarget named by "target". It reuses the parent's title, text, icon and
 * notify steps and replaces only createPendingIntent.
 */
package com.airpush.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentPushHandler extends NotificationPushHandler {
	private static IntentPushHandler instance = null;

	private IntentPushHandler(Context context) {
		super(context);
	}

	/**
	 * The first caller's context creates the single instance; later contexts are ignored.
	 */
	public static IntentPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new IntentPushHandler(context);
		}
		return instance;
	}

	// a key may carry its extra type after a colon, e.g. "name:TYPE"
	private void applyExtra(Intent intent, String keyDescription, Object value) {
		ExtraType type = ExtraType.STR;
		String key;
		// Only exactly two parts set a type: "a:b:c" keeps key "a" with the STR default, and an
		// unknown type name makes valueOf throw IllegalArgumentException.
		String[] splitKey = keyDescription.split(":");

		key = splitKey[0];
		if (splitKey.length == 2) {
			type = ExtraType.valueOf(splitKey[1]);
		}
		
		// Every value, whatever its JSON type, is passed in its toString form.
		type.putExtra(intent, key, value.toString());
	}

	private void applyData(Intent intent, JSONObject jsonIntent)
			throws JSONException {
		if (jsonIntent.has("data")) {
			String dataUriStr = jsonIntent.getString("data");
			Uri dataUri = Uri.parse(dataUriStr);
			intent.setData(dataUri);
		}
	}

	private void applyExtras(Intent intent, JSONObject jsonIntent)
			throws JSONException {
		if (jsonIntent.has("extras")) {
			JSONObject extras = jsonIntent.getJSONObject("extras");
			for (Iterator<String> iterator = extras.keys(); iterator.hasNext();) {
				String key = iterator.next();
				applyExtra(intent, key, extras.get(key));
			}
		}
	}

	private PushTarget getTarget(JSONObject msg) {
		PushTarget target = PushTarget.ACTIVITY;
		try {
			// A missing target or an unknown name is printed and falls back to ACTIVITY; the name
			// is upper-cased first, so its case is ignored.
			target = PushTarget.valueOf(msg.getString("target").toUpperCase());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return target;
	}

	@Override
	protected PendingIntent createPendingIntent(JSONObject msg)
			throws JSONException {
		PushTarget target = getTarget(msg);
		return target.createPendingIntent(buildIntent(msg));
	}

	protected Intent buildIntent(JSONObject msg) throws JSONException {
		Intent intent;
		// A body without "action" throws JSONException out of handle.
		String action = msg.getString("action");

		intent = new Intent(action);
		applyExtras(intent, msg);
		applyData(intent, msg);
		return intent;
	}
}
