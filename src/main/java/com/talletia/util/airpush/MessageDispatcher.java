/*
 * Routes push-service intents by their action. A subscribe action sets an icon and then sends a
 * subscribe request through the AirPush client. A subscribe-state action feeds its result code
 * into a single retry. A publish action wraps the byte payload in a PushMessage and hands it to
 * every live listener. Listeners sit in a shared list of weak references that is pruned during
 * dispatch, and addListener and dispatch lock the same instance monitor. Field initializers read
 * AppContext when the single instance is first built, so the app context must be set before
 * getInstance is called.
 */
package com.talletia.util.airpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.airpush.AirPushClient;
import com.airpush.StringLookup;
import com.talletia.sdk.res.DrawableIds;
import com.talletia.sdk.core.AppContext;
import com.talletia.sdk.core.Constants;
import com.talletia.util.log.Logger;
import com.talletia.util.push.PushListener;
import com.talletia.util.push.PushMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageDispatcher{
	/**
	 * The one shared dispatcher, built on the first getInstance call.
	 */
	private static MessageDispatcher instance;
	Context context = AppContext.getContext();
	String packageName = context.getPackageName();
	String appId = Constants.imei;
	AirPushClient airPushClient = AirPushClient.getInstance();
	/**
	 * Holds WeakReference wrappers rather than the listeners themselves, so a listener unreachable
	 * elsewhere can be collected; its emptied reference is dropped on the next publish.
	 */
	List listeners = new ArrayList();

	public static MessageDispatcher getInstance() {
		if (instance == null) {
			synchronized (MessageDispatcher.class) {
				instance = new MessageDispatcher();
			}
		}
		return instance;

	}

	/** Set once a failed subscribe was sent again; cleared on each SUBSCRIBE request. */
	private boolean resubscribed;

	/**
	 * A failure (5) sends the subscribe request once more; duplicate (3) means it is already
	 * subscribed, and 0 ends the handshake.
	 */
	private void handleSubscribeResult(int result) {
		Logger.logInfo(this, "onSubscribResult reult code =" + result);
		// Example: a first result of 5 sets the flag and resends; a second 5 is only logged, until
		// a new SUBSCRIBE action clears the flag.
		if (result == 5 && !resubscribed) {
			resubscribed = true;
			sendSubscribeRequest();
		}
	}

	private synchronized void handlePublishMessage(PushMessage message) {
		Logger.logInfo(this,"handlePublishMessage message=" + message.getData());
		// Iterator.remove lets dead references be dropped mid-loop without a
		// ConcurrentModificationException.
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			try {
				WeakReference ref = (WeakReference) i.next();
				PushListener listener = (PushListener) (ref).get();
				if (listener == null)
					i.remove();
				else
					listener.onMessage(message);
			} catch (Exception e) {
				// An exception thrown by one listener is logged here and the loop goes on to the
				// remaining listeners.
				Logger.logError(this,"handlePublishMessage error" + e.toString());
			}
		}
	}

	private void sendSubscribeRequest() {
		// Parameter keys come from StringLookup indexes 1 to 3, carrying the command, the package
		// name and a one-element array holding Constants.imei.
		Bundle bundle = new Bundle();
		bundle.putString(StringLookup.getParamName(1),
				"subscribe");
		bundle.putString(StringLookup.getParamName(2),
				packageName);
		bundle.putStringArray(
				StringLookup.getParamName(3),
				new String[] { appId });
		airPushClient.request(context, bundle);
	}

	private void handleSubscribeState(Intent intent) {
		Logger.logDebug(this,"intent=" + intent.describeContents());
		// Both extras default to 1 when absent, so an intent without a type is never treated as a
		// subscribe result; only type 0 is.
		int requestType = intent.getIntExtra(
				"com.talletia.zpush.services.intent.SUBSCRIBE_TYPE", 1);
		int resultCode = intent.getIntExtra(
				"com.talletia.zpush.services.intent.SUBSCRIBE_CODE", 1);
		if (requestType == 0)
			handleSubscribeResult(resultCode);

	}

	public void handleIntent(Intent intent) {
		String action = intent.getAction();
		Logger.logInfo(this,"AirPush handle action=" + action);

		if ("com.talletia.zpush.services.intent.SUBSCRIBE".equals(action)) {
			Bundle bundle = new Bundle();
			bundle.putString(StringLookup.getParamName(1),
					"setIconId");
			// The icon is sent in its own request ahead of the subscribe request.
			bundle.putInt("iconId", DrawableIds.ic_dialog_alert_holo_dark);
			airPushClient.request(context, bundle);
			// Resetting the flag gives each new subscribe cycle its own single retry.
			resubscribed = false;
			sendSubscribeRequest();
		} else if ("com.talletia.zpush.services.intent.SUBSCRIBE_STATE"
				.equals(action)) {
			handleSubscribeState(intent);
		} else if ("com.talletia.zpush.services.intent.PUBLISH".equals(action)) {
			byte[] data = intent
					.getByteArrayExtra("com.talletia.zpush.services.intent.PUBLISH_MSG");
			PushMessage message = new PushMessage(data);
			handlePublishMessage(message);
		}
	}

	public synchronized void addListener(PushListener l) {
		WeakReference ref = new WeakReference(l);
		listeners.add(ref);
	}

}
