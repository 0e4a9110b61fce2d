/*
 * Collects install results per package and shows them as two summary notifications: one for
 * completed installs with up to six app icons, and one listing the names of failed apps.
 * StatusListener, registered with EltaLorService by the private constructor, feeds
 * onAppStatusChanged. That method moves the package between completedApps and failedApps, then
 * rebuilds the affected notification from the whole map. The maps are keyed by package name, so
 * repeated events for one app count once. Each notification uses a fixed tag with id 0, so a
 * rebuild replaces the old one.
 */
package com.talletia.eltalor.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.talletia.eltalor.R;
import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.eltalor.main.EltaLorService;
import com.talletia.framework.core.AppContext;
import com.talletia.framework.core.appinfo.AppIconCache;
import com.talletia.framework.core.appinfo.Callback;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateStatusNotification {
	private Context context = AppContext.getContext();
	private static UpdateStatusNotification instance;
	private static Object lock = new Object();
	
	private NotificationManager notificationManager;
	/**
	 * These maps have no defined iteration order, so the name list and the icons shown follow no
	 * particular order.
	 */
	private Map<String, AppItem> failedApps = new ConcurrentHashMap<String, AppItem>();
	private Map<String, AppItem> completedApps = new ConcurrentHashMap<String, AppItem>();
	private Callback listener;

	private Drawable defaultIcon;
	
	private UpdateStatusNotification() {
		defaultIcon = context.getResources().getDrawable(R.drawable.notification_icon_75);
		listener = new StatusListener(this);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Logger.logDebug(this, "UpdateStatusNotification add addAppInfoUpdater");
		EltaLorService.registerListener(listener);
	}
	
	public static UpdateStatusNotification getInstance() {
		if (instance == null) {
			synchronized (lock) {
				instance = new UpdateStatusNotification();
			}
		}
		return instance;
	}

	/**
	 * An empty map cancels the notification instead of posting a count of zero; otherwise the
	 * title carries the count and the text the joined names.
	 */
	private void notifyFailedApps() {
		int size = failedApps.size();
		if(size == 0) {
			notificationManager.cancel("eltalor_install_fail_apps", 0);
		} else {
			String title = context.getString(R.string.install_fail_apps, size);
			Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.notification_icon_75);
			Notification notification = buildNotification(title, joinAppNames(), largeIcon,
					createContentIntent());
			notificationManager.notify("eltalor_install_fail_apps", 0, notification);
		}
	}

	/**
	 * Maps slots 0 to 5 to ImageViews in the completed layout. Any other index falls back to
	 * icon0, which buildCompleteView never requests because it stops at six.
	 */
	private int iconIdForIndex(int index) {
		int iconId = R.id.icon0;
		switch(index) {
		case 0 :
			iconId = R.id.icon0;
			break;
		case 1 :
			iconId = R.id.icon1;
			break;
		case 2 :
			iconId = R.id.icon2;
			break;
		case 3 :
			iconId = R.id.icon3;
			break;
		case 4 :
			iconId = R.id.icon4;
			break;
		case 5 :
			iconId = R.id.icon5;
			break;
		default:
			break;			
		}
		return iconId;
	}
	
	/**
	 * Uses the custom view from buildCompleteView so that the installed apps' icons appear, and a
	 * tap on the body opens the update list.
	 */
	private void notifyCompletedApps() {
		int size = completedApps.size();
		if (size == 0) {
			notificationManager.cancel("eltalor_install_complete_apps", 0);
		} else {
			String notifyTitle = context.getString(R.string.apps_install_complete, size);

			Notification.Builder builder = new Notification.Builder(context);
			builder.setTicker(notifyTitle);
			builder.setSmallIcon(R.drawable.notification_icon_50);
			builder.setContent(buildCompleteView(size, notifyTitle));
			builder.setAutoCancel(true);
			builder.setContentIntent(createContentIntent());
			Notification notify = builder.getNotification();
			notificationManager.notify("eltalor_install_complete_apps", 0, notify);
		}
	}

	private PendingIntent createContentIntent() {
		Intent intent = new Intent("com.talletia.eltalor.check.startshowupdatelist");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return PendingIntent.getActivity(context, 0, intent, 0);
	}

	private String joinAppNames() {
		StringBuffer stringBuffer = new StringBuffer();
		for (AppItem info : failedApps.values()) {
			stringBuffer.append(info.getName());
			stringBuffer.append("  ");
		}
		return stringBuffer.toString();
	}

	protected Notification buildNotification(CharSequence title,
			CharSequence text, Bitmap largeIcon, PendingIntent intent) {
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.notification_icon_50);		
		builder.setLargeIcon(largeIcon);
		builder.setTicker(title);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(intent);
		builder.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		Notification notification = builder.getNotification();
		return notification;
	}

	/**
	 * maxIcon is the smaller of count and 6, so with 9 completed apps only slots 0 to 5 are filled
	 * before the loop breaks. Each icon comes from AppIconCache, with defaultIcon as the fallback,
	 * and launches its app on click when a launch intent exists.
	 */
	protected RemoteViews buildCompleteView(int count,String title) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.install_complete_notify_layout);
		contentView.setTextViewText(R.id.install_complete_txt, title );
		int maxIcon = 6;
		if (count < maxIcon)
			maxIcon = count;
		int i = 0;
		//show an icon for each installed app
		for (AppItem info : completedApps.values()) {
			if(info == null)
				continue;
			if(i>=maxIcon)
				break;
			BitmapDrawable iconDrawable = (BitmapDrawable) AppIconCache.getIcon(info.getPackageName(),defaultIcon);
			Bitmap iconBitmap = iconDrawable.getBitmap();
			int iconId = iconIdForIndex(i);
			contentView.setImageViewBitmap(iconId, iconBitmap);
			Intent launchIntent = CommonUtil.getLaunchIntent(info.getPackageName());
			if (launchIntent != null) {
				contentView.setOnClickPendingIntent(iconId, PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT));
			}
			
			i++;
		}
		return contentView;
	}

	/**
	 * Install status is tested before task status. Install status 3 marks the app completed;
	 * install status -2 or task status 18 or 12 marks it failed. Task status 11 removes the
	 * package from both maps and refreshes both notifications. Other states change nothing, but
	 * every call cancels the found-updates notification that UpdateCheckNotifier posts under that
	 * tag.
	 */
	protected void onAppStatusChanged(AppItem displayInfo) {
		if (displayInfo.getInstallStatus() == 3) {
			Logger.logDebug(this, "notifyComplete displayInfo" + displayInfo);
			completedApps.put(displayInfo.getPackageName(), displayInfo);
			notifyCompletedApps();
		} else if (displayInfo.getInstallStatus() == -2) {
			failedApps.put(displayInfo.getPackageName(), displayInfo);
			notifyFailedApps();
		} else if(displayInfo.getTaskStatus() == 18 
				|| displayInfo.getTaskStatus() == 12) {
			failedApps.put(displayInfo.getPackageName(), displayInfo);
			notifyFailedApps();
		} else if(displayInfo.getTaskStatus() == 11) {
			failedApps.remove(displayInfo.getPackageName());
			completedApps.remove(displayInfo.getPackageName());
			notifyCompletedApps();
			notifyFailedApps();
		} 
		notificationManager.cancel("com.talletia.autoupdate.found_update_apps", 0);
	}
	
	/**
	 * Empties both maps as well as both notifications, so later counts start again from zero.
	 */
	public void clearNotifications() {
		completedApps.clear();
		failedApps.clear();
		notificationManager.cancel("eltalor_install_complete_apps", 0);
		notificationManager.cancel("eltalor_install_fail_apps", 0);
	}
}
