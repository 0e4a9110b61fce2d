/*
 * Routes a received MQTT message: a JSON payload with push_type and push_body goes to the handler
 * that PushHandlerFactory picks, and a payload that is not JSON, or whose type has no handler, is
 * re-sent as an Android broadcast. The only shared state is the context set by the most recent
 * getInstance call.
 */
package com.airpush.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher {
	private static MessageDispatcher instance = new MessageDispatcher();

	private static final String TAG = MessageDispatcher.class.getSimpleName();
	private static Context context;

	public static synchronized MessageDispatcher getInstance(Context context) {
		// Each call replaces the static context used by route and broadcast, so the latest
		// caller's context wins.
		MessageDispatcher.context = context;
		return instance;
	}

	private void broadcast(String topic, byte[] payload) {
		String subTopic;
		String category;
		// The topic is split at the first slash: "news/a/b" gives category "news" and sub-topic
		// "a/b"; with no slash the whole topic is the category and a fixed sub-topic is used.
		int index = topic.indexOf("/");

		if (index == -1) {
			subTopic = "ZTE-IP-Push-Broadcast";
			category = topic;
		} else {
			subTopic = topic.substring(index + 1);
			category = topic.split("/")[0];
		}

		Intent intent = new Intent();
		String action = "com.talletia.zpush.services.intent.PUBLISH";
		String topicExtra = "com.talletia.zpush.services.intent.PUBLISH_TOPIC";
		String msgExtra = "com.talletia.zpush.services.intent.PUBLISH_MSG";

		intent.setAction(action);
		intent.putExtra(topicExtra, subTopic);
		intent.putExtra(msgExtra, payload);
		intent.addCategory(category);

		Log.d(TAG, "broadcastReceivedMessage>>" + "action :" + action
				+ ",topic:" + topic + ",message:" + new String(payload)
				+ ",permission:" + "com.airpush.permission.push" + ",category:"
				+ category);
		// Only receivers holding this permission get the broadcast.
		context.sendBroadcast(intent, "com.airpush.permission.push");
	}

	public void dispatch(ReceivedMessage message) {
		String topic = message.getTopic();
		byte[] payload = message.getPayload();

		try {
			route(topic, payload);
		} catch (JSONException e) {
			Log.e(TAG, "\"" + new String(payload) + "\" is not json format");
			if (topic != null) {
				Log.i(TAG, "topic=" + topic);
				broadcast(topic, payload);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "packageName is not found :" + e);
			e.printStackTrace();
		}
	}

	public void route(String topic, byte[] payload)
			throws PackageManager.NameNotFoundException, JSONException {
		// The payload is decoded with the platform default charset.
		String message = new String(payload);
		JSONObject pushObj = new JSONObject(message);
		String push_type_str = "push_type";
		String push_body_str = "push_body";
		if (pushObj.has(push_type_str) && pushObj.has(push_body_str)) {

			int type = pushObj.getInt(push_type_str);
			JSONObject body = pushObj.getJSONObject(push_body_str);

			PushHandler handler = PushHandlerFactory.create(context,
					type);

			if (handler != null) {
				handler.handle(body);
			} else {
				broadcast(topic, payload);
			}
		} else {
			// Valid JSON without both keys is only logged and dropped, never broadcast.
			Log.e(TAG, "no has push_type or push_body");
		}
	}
}
