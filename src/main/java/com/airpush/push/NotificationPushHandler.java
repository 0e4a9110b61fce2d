/*
 * Turns a push body into a system notification: handle reads content_title, content_info and
 * packageName, loads that package's icon, asks createPendingIntent for the tap action and posts
 * the result. The context is static and shared with IntentPushHandler, so whichever handler was
 * constructed last supplies it to both. Subclasses change only the tap action, by overriding
 * createPendingIntent.
 */
package com.airpush.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPushHandler extends PushHandler {
	private static final String TAG = NotificationPushHandler.class
			.getSimpleName();
	private static NotificationPushHandler instance = null;
	/**
	 * The field is static but assigned in the constructor, so each new instance overwrites it for
	 * every instance.
	 */
	protected static Context context;
	protected NotificationManager notificationManager;
	
	protected NotificationPushHandler(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Intent getLaunchIntent(String packageName) {
		return context.getPackageManager().getLaunchIntentForPackage(
				packageName);
	}

	private void showNotification(String title, String content,
			Drawable icon,PendingIntent pendingIntent) {
		
		Notification.Builder notifier = new Notification.Builder(context);
		// Auto-cancel removes the notification when it is tapped.
		notifier.setAutoCancel(true);
		
		Bitmap largeBitmap = toBitmap(icon);

		Log.v(TAG, "notifierIconId=" + notifierIconId);
		notifier.setSmallIcon(notifierIconId);
		// setWhen(0) gives the notification a fixed time instead of the posting time.
		notifier.setWhen(0);
		notifier.setTicker(title);
		notifier.setContentTitle(title);
		notifier.setContentText(content);
		notifier.setLargeIcon(largeBitmap);
		
		notifier.setContentIntent(pendingIntent);
		notifier.setDefaults(Notification.DEFAULT_SOUND);
		// The fixed tag and id mean each new push replaces the notification already shown rather
		// than adding another.
		notificationManager.notify("10000", 100, notifier
				.getNotification());
	}

	// adaptive and vector icons are no BitmapDrawable: draw them
	private static Bitmap toBitmap(Drawable icon) {
		if (icon instanceof BitmapDrawable) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		// getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a size, and
		// createBitmap rejects sizes below 1, so both are clamped to at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		icon.draw(canvas);
		return bitmap;
	}

	public static NotificationPushHandler getInstance(Context context) {
		if (instance == null) {
			Log.e(TAG,"INSTANCE == null");
			instance = new NotificationPushHandler(context);
		}
		return instance;
	}

	private Drawable loadAppIcon(JSONObject msg) throws PackageManager.NameNotFoundException,
			JSONException {
		String packageName = msg.getString("packageName");
		PackageManager packageManager = context.getPackageManager();
		// A package that is not installed throws NameNotFoundException, which propagates to
		// MessageDispatcher.dispatch to be logged.
		ApplicationInfo applicationInfo = packageManager.getPackageInfo(
				packageName, 0).applicationInfo;
		return packageManager.getApplicationIcon(applicationInfo);
	}

	private String getContentInfo(JSONObject msg) throws JSONException {
		return msg.getString("content_info");
	}

	private String getContentTitle(JSONObject msg) throws JSONException {
		return msg.getString("content_title");
	}

	@Override
	public void handle(JSONObject msg) throws PackageManager.NameNotFoundException,
			JSONException {
		// Every JSON lookup and the icon load run before anything is shown, so a missing key or an
		// unknown package posts no notification.
		String title = getContentTitle(msg);
		String content = getContentInfo(msg);
		Drawable icon = loadAppIcon(msg);
		
		PendingIntent pendingIntent = createPendingIntent(msg);
		showNotification(title, content, icon, pendingIntent);
	}

	protected PendingIntent createPendingIntent(JSONObject msg)
			throws JSONException {
		String packageName = msg.getString("packageName");
		Intent intent = getLaunchIntent(packageName);
		// a package with no launcher activity gets its notification without a content intent
		return intent == null ? null : PendingIntent.getActivity(context, 0, intent, 0);
	}
}
