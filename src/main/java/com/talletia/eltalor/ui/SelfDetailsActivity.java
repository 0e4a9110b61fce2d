/*
 * Details screen for this app's own update: the entry is LocalAppInfo's singleton instead of an
 * intent lookup, and the request hooks drive a DefaultDownloadTask. Pause and cancel do nothing
 * until a download has been requested; continue starts a new task.
 */
package com.talletia.eltalor.ui;

import com.talletia.eltalor.common.appinfo.LocalAppInfo;
import com.talletia.eltalor.download.DefaultDownloadTask;

import java.io.IOException;

public class SelfDetailsActivity extends AppDetailsActivity {

    @Override
    protected void loadAppFromIntent()
    {
    	    updateItem = LocalAppInfo.getInstance();
    }

    @Override
    protected void onPauseRequested() {
        if (selfUpdater != null)
            selfUpdater.pause();
    }

    @Override
    protected void onContinueRequested() {
        // A paused task has ended; a new one resumes from the bytes already downloaded.
        if (selfUpdater != null)
            onDownloadRequested();
    }

    @Override
    protected void onCancelRequested() {
        if (selfUpdater != null)
            selfUpdater.cancel();
    }
 
    @Override
    protected void onDownloadRequested() {
        try {
            // Each request replaces the field with a new task; if start throws IOException it is
            // printed and the field still holds the unstarted task.
            selfUpdater = new DefaultDownloadTask();
            selfUpdater.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    DefaultDownloadTask selfUpdater ;
}
