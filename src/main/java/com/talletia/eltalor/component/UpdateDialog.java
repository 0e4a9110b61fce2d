/*
 * Traffic warning dialog for one app update; its onPrepare hook resumes the download through the
 * owning UpdateClickListener.
 */
package com.talletia.eltalor.component;

import android.content.Context;

import com.talletia.eltalor.ui.dialog.TrafficAlertDialogBuilder;

class UpdateDialog extends TrafficAlertDialogBuilder
{
    final UpdateClickListener listener;

    UpdateDialog(UpdateClickListener listener, Context context, String appName, long totalSize, long diffSize)
    {
        super(context, appName, totalSize, diffSize);
        this.listener = listener;
    }

    @Override
    protected void onPrepare()
    {
        listener.resumeDownload();
    }
}
