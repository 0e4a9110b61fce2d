/*
 * Network-use dialog whose buttons report back to NetworkUseAlertActivity: accepting calls
 * onNetworkUseAccepted, and declining finishes the activity.
 */
package com.talletia.eltalor.ui;

import android.content.Context;

import com.talletia.eltalor.ui.dialog.NetworkUseDialog;

class NetworkAlertCallback extends NetworkUseDialog
{

    final NetworkUseAlertActivity activity;

    NetworkAlertCallback(NetworkUseAlertActivity networkUseAlertActivity, Context context)
    {
        super(context);
        activity = networkUseAlertActivity;
    }

    @Override
    public void onPositive()
    {
        activity.onNetworkUseAccepted();
    }

    @Override
    public void onNegative()
    {
        activity.finish();
    }

}
