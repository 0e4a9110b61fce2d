/*
 * Posts or removes the single summary notification that announces how many apps have updates. It
 * uses NOTIFICATION_TAG with id 0, so each call replaces the last one. Tapping the notification
 * starts the activity for the configured show action.
 */
package com.talletia.eltalor.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.talletia.eltalor.EltaLorConfig;
import com.talletia.eltalor.R;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

public class UpdateNotifier
{
    protected static final String TAG = "AutoUpdateApp";

    public static void cancelOldNotify(){
        LogUtil.info("Notifier", "cancelOldNotify");
        Context context = EltaLorApp.getInstance();     
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_TAG, 0);
    }

    public static void showUpdateCount(int number)
    {        
        LogUtil.error("Notifier", "notifyNewUpdateApps" + number);
        Context context = EltaLorApp.getInstance();     
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A count of zero or below removes the notification instead of showing it.
        if (number <= 0){
            LogUtil.debug(TAG, "count<=0, so cancel notify");
            notificationManager.cancel(NOTIFICATION_TAG, 0);                
        }else{
            // found_update_apps is a format string filled with the count; the result serves as
            // both ticker and title.
            String tickerText = context.getString(R.string.found_update_apps, number);          
            Bitmap largeIcon = loadIcon(R.drawable.app_icon);
            notificationManager.notify(NOTIFICATION_TAG, 0,
                    new Notification.Builder(context)
                            .setSmallIcon(R.drawable.mini_notifier)
                            .setLargeIcon(largeIcon)                          
                            .setTicker(tickerText)
                            .setContentTitle(tickerText)                          
                            .setContentIntent(PendingIntent.getActivity(context, 0,
                                    new Intent(EltaLorConfig.getInstance().getShowIntentAction()).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK),
                                    0))
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true) 
                            .getNotification());
        }
    }
    
    /**
     * Returns null on any failure, including a drawable that is not a BitmapDrawable; the
     * notification then gets a null large icon.
     */
    private static Bitmap loadIcon(int id)
    {
        Bitmap largeIcon = null;
        try
        {
            largeIcon = ((BitmapDrawable) EltaLorApp.getInstance().getResources().getDrawable(id)).getBitmap();
        }
        catch (Exception e)
        {
           
        }
        return largeIcon;
    }

    private static final String NOTIFICATION_TAG = "com.talletia.autoupdate.found_update_apps";
}
