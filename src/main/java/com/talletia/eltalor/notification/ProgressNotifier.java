/*
 * Keeps one notification per app that mirrors its download or install state, tagged by package
 * name with id 0, so each update replaces the previous one in place. The UpdateListener registered
 * with EltaLorService leads to onAppInfoChanged. There, an install status of -100 goes to the
 * download branch and any other status to the install branch, and each branch either shows the
 * app's notification or cancels it.
 */
package com.talletia.eltalor.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.talletia.eltalor.R;
import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.eltalor.appmodel.ServerAppItem;
import com.talletia.eltalor.main.EltaLorService;
import com.talletia.eltalor.main.ImageLoaderHolder;
import com.talletia.framework.core.AppContext;
import com.talletia.framework.core.appinfo.Callback;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

public class ProgressNotifier {
	private Context context = AppContext.getContext();
	private NotificationManager notificationManager;
	private static Object lock = new Object();
	private Callback listener;

	
	public ProgressNotifier(EltaLorService service) {
		listener = new UpdateListener(this);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Logger.logDebug(this, "UpdateStatusNotification add addAppInfoUpdater");
		EltaLorService.registerListener(listener);
	}
	
	private PendingIntent createContentIntent() {
		Intent intent = new Intent("com.talletia.eltalor.check.startshowupdatelist");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return PendingIntent.getActivity(context, 0, intent, 0);
	}

	/**
	 * Install status 2 shows the installing notification; any other status removes it.
	 */
	private synchronized void updateForStatus(AppItem appItem) {
		switch (appItem.getInstallStatus()) {
		case 2:
			showInstalling(appItem);
			break;
		default:
			cancelNotification(appItem);
			break;
		}
	}

	private void showInstalling(AppItem appItem) {
		Notification.Builder builder = createBuilder(appItem);
		builder.setContentInfo(context.getText(R.string.installing))
				.setProgress(100, 100, true);
		notificationManager.notify(appItem.getPackageName(),
                0, builder.getNotification());
	}

	/**
	 * Task status 13 shows the download percentage; any other task status removes the
	 * notification.
	 */
	private void refreshDownload(AppItem appItem) {
		Logger.logDebug(this, "UpdateStatusNotification refreshDownloadInfo" + appItem.getTaskStatus());
		switch (appItem.getTaskStatus()) {
		case 13:
			showDownloading(appItem);
			break;
		default:
			cancelNotification(appItem);
			break;
		}
	}

	private void cancelNotification(AppItem appItem) {
		notificationManager.cancel(appItem.getPackageName(), 0);
	}
	
	/**
	 * Uses the percentage CommonUtil.percent computes from downloaded bytes and task size for both
	 * the bar, which runs 0 to 100, and the content text.
	 */
	private void showDownloading(AppItem appItem) {
		int progress = CommonUtil.percent(appItem.getTaskDownloaded(),
                appItem.getTaskSize());
		Notification.Builder builder = createBuilder(appItem);
		builder.setContentInfo(context.getText(R.string.downloading) + "("
				+ progress + "%)").setProgress(100, progress, false);
		notificationManager.notify(appItem.getPackageName(), 0,
				builder.getNotification());
	}

	/**
	 * setWhen(0) keeps the shown time fixed across repeated updates. Server items get their bitmap
	 * from the image loader by appId and other items use their own icon; a null drawable falls
	 * back to the bundled 75 icon.
	 */
	private Notification.Builder createBuilder(AppItem appItem) {
		Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(createContentIntent());
		builder.setContentTitle(appItem.getName());
		builder.setContentText(appItem.getDeveloper());
		builder.setWhen(0);
		BitmapDrawable iconDrawable;
		if (appItem instanceof ServerAppItem) {
			Bitmap icon = ImageLoaderHolder.getInstance().loadBitmap(
                    ((ServerAppItem) appItem).appId);
			iconDrawable = new BitmapDrawable(icon);
		} else {
			iconDrawable = (BitmapDrawable) appItem.getIcon();
		}
		if (iconDrawable == null) {
			iconDrawable = (BitmapDrawable) context.getResources().getDrawable(
                    R.drawable.notification_icon_75);
		}

		builder.setLargeIcon(iconDrawable.getBitmap());
		builder.setSmallIcon(R.drawable.notification_icon_50);
		return builder;
	}

	/**
	 * Clears every notification this app has posted, not only the ones made here.
	 */
	public void cancelAll() {
		notificationManager.cancelAll();

	}

	protected synchronized void onAppInfoChanged(AppItem info) {
		if (info.getInstallStatus() != -100) {
			updateForStatus(info);
		} else {
			refreshDownload(info);
		}
	}

}
