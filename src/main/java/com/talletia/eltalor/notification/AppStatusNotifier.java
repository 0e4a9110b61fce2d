/*
 * Turns an app's download and install state into one system notification per app, tagged with the
 * app key and id 0, so each new post replaces the previous one. UpdateAppInfo.notifyListeners
 * calls bindAppInfo, which stores the app and lets its DownloadState call the matching on*
 * handler. Keys of apps shown as installed are collected in a shared static list, so
 * cancelInstalled can clear them later.
 */
package com.talletia.eltalor.notification;

import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talletia.eltalor.R;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.AppStatusListener;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppStatusNotifier implements AppStatusListener
{
    protected static final String TAG = "AppStateNotifier";
    private static final String NOTIFICATION_TAG = "com.talletia.autoupdate.found_update_apps";
    private static Context appContext = EltaLorApp.getInstance();
    /**
     * These statics are set when the class loads, so EltaLorApp.getInstance() must already
     * return the application.
     */
    private static NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The app whose notification the handlers post; replaced on each bindAppInfo call.
     */
    private UpdateAppInfo appInfo;
    private static AppStatusNotifier INSTANCE = new AppStatusNotifier();
    /**
     * Shared across all notifiers. onInstalled appends keys and nothing in this class removes
     * them, so a key can appear more than once.
     */
    private static List installedApps = new ArrayList();
    /**
     * Last percentage posted by this notifier, used to throttle progress updates.
     */
    protected int progressPercent = 0;

    private AppStatusNotifier()
    {
    }

    public AppStatusNotifier(UpdateAppInfo appInfo)
    {
        this.appInfo = appInfo;
    }

    private void applyLargeIcon(Builder builder, UpdateAppInfo appInfo)
    {

        Drawable icon = appInfo.getIcon();
        // A missing icon, or one that is not a bitmap (such as an adaptive icon), gives way to
        // app_icon.
        if (!(icon instanceof BitmapDrawable))
        {
            icon = EltaLorApp.getInstance().getResources().getDrawable(R.drawable.app_icon);
        }
        // The cast relies on app_icon being a bitmap drawable.
        builder.setLargeIcon(((BitmapDrawable) icon).getBitmap());
    }

    /**
     * Shared base for every post: tapping opens the app's launch intent, the title is its label,
     * the text is the server version, and the timestamp is 0.
     */
    private Builder buildNotification(UpdateAppInfo appInfo)
    {
        Builder nb = new Builder(appContext);
        nb.setContentIntent(PendingIntent.getActivity(appContext, 0, appInfo.getLaunchIntent(), 0));
        nb.setContentTitle(appInfo.getLabel()).setContentText(appInfo.getServerVersionName()).setWhen(0);
        applyLargeIcon(nb, appInfo);
        nb.setSmallIcon(R.drawable.mini_notifier);
        return nb;
    }

    public static void cancelAll()
    {
        notificationManager.cancelAll();
    }

    /**
     * Cancels tag by tag with id 0; the list itself is kept.
     */
    public static void cancelInstalled()
    {
        for (String notificationTag : (List<String>) installedApps)
        {
            notificationManager.cancel(notificationTag, 0);
        }
    }

    public Notification toNotification(Builder builder)
    {
        return builder.getNotification();
    }

    @Override
    public void onNoVersion()
    {
        notificationManager.cancel(appInfo.getKey(), 0);
    }

    /**
     * Holding this notifier's lock during dispatch keeps appInfo fixed while any handler runs,
     * including onDownloading, which is not synchronized itself.
     */
    public synchronized void bindAppInfo(UpdateAppInfo appInfo)
    {
        this.appInfo = appInfo;
        appInfo.getStatus().dispatchTo(this);
    }

    @Override
    public void onDownloading()
    {
        // Uses long arithmetic, so 4,300,000 of 10,000,000 bytes gives 43. A totalBytes of 0
        // gives 0.
        int percent = appInfo.getTotalBytes() == 0 ? 0
                : (int) (appInfo.getDownloadedBytes() * 100 / appInfo.getTotalBytes());
        // Posts only after a rise of at least 5 points over the last post: from 40, 43 is skipped
        // and 45 is shown. progressPercent is only raised at the next line, so once it reaches 80,
        // a fall back to 10 shows nothing until 85.
        if (percent - progressPercent >= 5)
        {
            progressPercent = percent;
            Builder nb = buildNotification(appInfo);
            nb.setContentInfo(appContext.getText(R.string.downloading) + "(" + percent + "%)").setProgress(100, percent, false);
            notificationManager.notify(appInfo.getKey(), 0, toNotification(nb));
        }
    }

    @Override
    public synchronized void onWaiting()
    {
        Builder nb = buildNotification(appInfo);
        nb.setContentInfo(appContext.getText(R.string.waiting));
        notificationManager.notify(appInfo.getKey(), 0, toNotification(nb));
    }

    @Override
    public synchronized void onDownloadFailed()
    {
        LogUtil.debug(this, "show download fail");
        Builder nb = buildNotification(appInfo);
        nb.setContentInfo(appContext.getText(R.string.download_failed)).setAutoCancel(true);
        notificationManager.notify(appInfo.getKey(), 0, toNotification(nb));
    }

    @Override
    public synchronized void onInstallFailed()
    {
        Builder nb = buildNotification(appInfo);
        nb.setContentInfo(appContext.getText(R.string.install_apk_failure)).setAutoCancel(true);
        notificationManager.notify(appInfo.getKey(), 0, toNotification(nb));
    }

    @Override
    public synchronized void onInstalling()
    {
        Builder nb = buildNotification(appInfo);
        // Indeterminate full bar; no install progress is tracked.
        nb.setContentInfo(appContext.getText(R.string.installing)).setProgress(100, 100, true);
        notificationManager.notify(appInfo.getKey(), 0, toNotification(nb));
    }

    @Override
    public synchronized void onInstalled()
    {
        LogUtil.debug(this, "handleInstallFinish from AppStatusNotifier");
        Builder nb = buildNotification(appInfo);
        // Auto-cancel removes the notification when it is tapped; the key is also recorded for
        // cancelInstalled.
        nb.setContentInfo(appContext.getText(R.string.install_apk_success)).setAutoCancel(true);
        notificationManager.notify(appInfo.getKey(), 0, toNotification(nb));
        installedApps.add(appInfo.getKey());
    }

    @Override
    public synchronized void onNewVersion()
    {
    }

    @Override
    public synchronized void onPaused()
    {
        Builder nb = buildNotification(appInfo);
        nb.setContentInfo(appContext.getText(R.string.pause));
        notificationManager.notify(appInfo.getKey(), 0, toNotification(nb));
    }

    @Override
    public synchronized void onCancelled()
    {
        // Removes this app's notification, using the same tag and id as every post above.
        notificationManager.cancel(appInfo.getKey(), 0);
    }

}
