/*
 * Relays status updates to AppDetailActivity: a message with what 0 that carries an AppItem
 * reaches onAppStatusChanged only when its package name equals the one the activity is showing.
 */
package com.talletia.eltalor.ui;

import android.os.Handler;
import android.os.Message;

import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.util.log.Logger;

class AppDetailHandler extends Handler
{
    final AppDetailActivity activity;
    
    AppDetailHandler(AppDetailActivity appDetailActivity)
    {
        activity = appDetailActivity;             
    }
    /**
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg.what == 0)
        {
            if (msg.obj instanceof com.talletia.eltalor.appmodel.AppItem)
            {
                AppItem appInfo = (AppItem) msg.obj;
                Logger.logInfo(this, "detail appInfo="
                        + appInfo.getPackageName());
                Logger.logInfo(this, "app.packageName=" + activity.appInfo.packageName);
                // Updates for other packages arrive on the same handler and are dropped here. The
                // comparison calls equals on the incoming item's package name, so that name must
                // be non-null.
                if (appInfo.getPackageName().equals(
                        activity.appInfo.packageName))
                {
                    activity.onAppStatusChanged(appInfo);
                }
            }                    
            
        }
    }
}
