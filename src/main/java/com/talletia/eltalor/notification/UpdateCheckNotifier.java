/*
 * Decides when to run an automatic update check and shows the notifications around it.
 * checkForUpdates requires the auto-check setting, enough elapsed time and a suitable network. It
 * then starts an AutoCheckTask or, while the user has not yet answered the network prompt, posts a
 * first-use notification. AutoCheckTask fills foundApps and calls back into notifyFoundUpdates or
 * notifyBackgroundUpdate. Creating the singleton registers an AllUpdateReceiver for the all-update
 * button, and unregisterReceiver undoes that. Each of the three notifications has its own tag with
 * id 0, so posting one replaces its predecessor.
 */
package com.talletia.eltalor.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.talletia.eltalor.R;
import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.eltalor.ui.NetworkUseAlertActivity;
import com.talletia.framework.settings.Settings2;
import com.talletia.framework.core.AppContext;
import com.talletia.util.log.Logger;
import com.talletia.util.net.NetworkStatus;

public class UpdateCheckNotifier {
    private static Object lock = new Object();
    Context context = AppContext.getContext();
    BroadcastReceiver receiver;

    private static UpdateCheckNotifier instance;

    /**
     * 1080 * 100 * 1000 = 108,000,000 ms, which is 30 hours between automatic checks.
     */
    private static long CHECK_INTERVAL_MS = 1080 * 100 * 1000;
    private Settings2 settings = Settings2.getInstance();

    /**
     * AutoCheckTask replaces this whole array with the service's download tasks, and the
     * notification text is built from it.
     */
    SparseArray<AppItem> foundApps = new SparseArray<AppItem>();

    AppItem pendingInfo = null;
    private NotificationManager notificationManager;

    private UpdateCheckNotifier() {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        registerReceiver();
    }

    /**
     * The null test is repeated inside the lock so that a thread that waited there does not create
     * a second instance and register a second receiver.
     */
    public static UpdateCheckNotifier getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new UpdateCheckNotifier();
            }

        }

        return instance;
    }

    private Intent createCheckedIntent() {
        Intent intent = new Intent(
                "com.talletia.eltalor.check.updateapp.checked");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Puts two spaces after each name, so apps A and B give "A  B  "; an empty array gives an
     * empty string.
     */
    private String buildAppNames() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < foundApps.size(); i++) {
            stringBuffer.append(foundApps.valueAt(i).getName());
            stringBuffer.append("  ");
        }
        return stringBuffer.toString();
    }

    private boolean isAutoCheckEnabled() {
        return settings.isAutoCheck();
    }

    /**
     * A network type above 0 allows the check by itself. Otherwise only a connected data network
     * allows it, and only when the data-allowed setting is on.
     */
    private boolean isNetworkAllowed() {
        NetworkStatus networkStatus = null;
        boolean allowAutoCheck = false;
        networkStatus = EltaLorApp.networkPolicy.getNetworkStatus(context);
        allowAutoCheck = (networkStatus.getType() > 0);
        Logger.logDebug(this, "isNetworkAllowAutoCheck = " + allowAutoCheck + ",status="
                + networkStatus);
        if (!allowAutoCheck) {
            if (networkStatus == NetworkStatus.DATA_NETWORK_CONNECTED) {
                if (Settings2.getInstance().isDataAllowed()) {
                    allowAutoCheck = true;
                }
            }
        }
        return allowAutoCheck;
    }

    /**
     * The comparison is strict: with the last check at time T, a check is due from T + 108,000,001
     * ms onward.
     */
    private boolean isCheckDue() {
        long lastCheckTime = settings.getLastCheckTime();
        long currentTime = System.currentTimeMillis();
        boolean timetoAutoCheck = (currentTime - lastCheckTime > CHECK_INTERVAL_MS);

        if (!timetoAutoCheck) {
            Logger.logDebug(this,
                    "currentTime=" + currentTime + ",lastCheckTime" + lastCheckTime);
        }

        Logger.logDebug(this, "isTimetoAutoCheck = " + timetoAutoCheck);
        return timetoAutoCheck;
    }

    /**
     * Puts title and text in a custom layout. Its all_update button broadcasts
     * notification_all_update_action, which AllUpdateReceiver handles, and visibility decides
     * whether that button shows. A tap on the body fires intent, and auto-cancel then removes the
     * notification.
     */
    protected Notification buildNotification(CharSequence title,
            CharSequence text, Bitmap icon, PendingIntent intent, int visibility) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.notification_icon_50);
        builder.setTicker(title);
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.update_checked_notify_layout);
        contentView.setTextViewText(R.id.app_checked_lable, title);
        contentView.setTextViewText(R.id.app_checked_info, text);
        builder.setContent(contentView);
        Intent clickIntent = new Intent("notification_all_update_action");
        contentView.setOnClickPendingIntent(R.id.all_update,
                PendingIntent.getBroadcast(context, 0, clickIntent, 0));
        contentView.setViewVisibility(R.id.all_update, visibility);
        builder.setAutoCancel(true);
        builder.setContentIntent(intent);
        Notification notification = builder.getNotification();
        return notification;
    }

    /**
     * Removes the three notifications this class posts, each by its tag with id 0.
     */
    public void cancelNotifications() {
        notificationManager.cancel("com.talletia.autoupdate.found_update_apps", 0);
        notificationManager.cancel("com.talletia.autoupdate.found_update_SELF", 0);
        notificationManager.cancel("com.talletia.autoupdate.first_use_network", 0);
    }

    /**
     * Shows how many apps are in foundApps and their names, with the all-update button visible;
     * tapping the body opens the checked-updates screen.
     */
    public void notifyFoundUpdates() {
        int updateNumber = foundApps.size();
        String title = context.getString(R.string.found_update_apps, updateNumber);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.notification_icon_75);
        String text = buildAppNames();
        Intent intent = createCheckedIntent();
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 0, intent, 0);
        Notification notification = buildNotification(title, text, largeIcon,
                pendingIntent, View.VISIBLE);
        notificationManager.notify("com.talletia.autoupdate.found_update_apps", 0,
                notification);
    }

    protected void registerReceiver() {
        receiver = new AllUpdateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notification_all_update_action");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * The conditions are joined with &&, so the network is queried only when auto check is on and
     * the interval has passed. While isNextNotPrompt is false, no check runs and the first-use
     * notification appears instead.
     */
    public void checkForUpdates() {
        if ((isAutoCheckEnabled() && isCheckDue() && isNetworkAllowed())) {
            Logger.logDebug(this, "isNextnotprompt"+Settings2.getInstance().isNextNotPrompt());
            if(Settings2.getInstance().isNextNotPrompt()) {
                checkInBackground();
            }else {
                notifyFirstUse();
            }
        }
    }

    public void checkInBackground() {
        AutoCheckTask autoCheckTask = new AutoCheckTask(this);
        autoCheckTask.execute();
    }

    /**
     * Posts under the same tag as notifyFoundUpdates, so it replaces that notification. The
     * all-update button is hidden because the updates are already running.
     */
    public void notifyBackgroundUpdate() {
        String title = context.getString(R.string.backgroudupdate);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.notification_icon_75);
        String text = buildAppNames();
        Intent intent = createCheckedIntent();
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 0, intent, 0);
        Notification notification = buildNotification(title, text, largeIcon,
                pendingIntent, View.GONE);
        notificationManager.notify("com.talletia.autoupdate.found_update_apps", 0,
                notification);
    }

    /**
     * Undoes the registration made in the constructor; the receiver field stays set afterwards.
     */
    public void unregisterReceiver() {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    /**
     * Uses the standard layout without the all-update button, and a tap opens
     * NetworkUseAlertActivity.
     */
    public void notifyFirstUse() {
        String title = context.getString(R.string.welcome_use_eltalor);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.notification_icon_75);
        String text = context.getString(R.string.welcome_info);
        Intent intent = NetworkUseAlertActivity.getStartIntent();
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 0, intent, 0);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.notification_icon_50);
        builder.setTicker(title);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        Notification notification = builder.getNotification();
        notificationManager.notify("com.talletia.autoupdate.first_use_network",
                0,
                notification);
    }
}
