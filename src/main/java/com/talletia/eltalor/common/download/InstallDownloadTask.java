/*
 * Variant of DownloadTask for the app's own LocalAppInfo that, once the download completes, opens
 * the system package installer on the file through an ACTION_VIEW activity intent instead of
 * installing directly.
 */
package com.talletia.eltalor.common.download;

import android.content.Intent;
import android.net.Uri;

import com.talletia.eltalor.common.appinfo.LocalAppInfo;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.main.EltaLorApp;

/**
 * the install download task
 */
public class InstallDownloadTask extends DownloadTask {

    public InstallDownloadTask() {
        this(LocalAppInfo.getInstance());
    }

    private InstallDownloadTask(UpdateAppInfo info) {
        super(info);
    }

    @Override
    protected void checkInstallResult() {

        // targetFile is set by openRandomAccessFile, so this runs only after download has opened
        // the file; FLAG_ACTIVITY_NEW_TASK is needed because the application context has no task
        // of its own.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + targetFile.toString()),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EltaLorApp.getInstance().startActivity(intent);
    }

}
