package com.talletia.eltalor.component;

import android.content.Context;

import com.talletia.eltalor.ui.dialog.TrafficAlertDialogBuilder;

class UpdateDialog extends TrafficAlertDialogBuilder
{
    final UpdateClickListener listener;

    UpdateDialog(UpdateClickListener updateclicklistener, Context context, String s, long l, long l1)
    {
        super(context, s, l, l1);
        listener = updateclicklistener;
    }

    /**
     * Hands control back to the listener, which resumes the download without another network
     * check.
     */
    @Override
    protected void onPrepare()
    {
        listener.resumeDownload();
    }
}
