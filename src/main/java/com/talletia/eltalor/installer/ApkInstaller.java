/*
 * An installer that handles a successful download differently from its base. When the app item is
 * flagged, it builds a patched APK from the downloaded file through BspatchInstaller; it then sets
 * status 23 and persists the task instead of installing. The static openApkFile hands any APK path
 * to the system package viewer.
 */
package com.talletia.eltalor.installer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.sdk.core.AppContext;
import com.talletia.f.c.download.DownloadTask;
import com.talletia.app.core.install.BspatchInstaller;
import com.talletia.util.file.FileHelper;

public class ApkInstaller extends Installer
{
    public ApkInstaller(DownloadTask task)
    {
        super(task);
    }

    public static void openApkFile(String filePath)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse("file://" + filePath);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
        // non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        Context context = AppContext.getContext();
        context.startActivity(intent);
    }

    @Override
    public void onSuccess()
    {
        int i = task.getId();
        // The AppItem is found by task id in the registry shared across installers.
        AppItem appitem = taskManager.getItem(i);
        String downloadedPath = task.getFilePath();
        // Once the task points at the patched file, the downloaded file is deleted. If patching
        // throws, the task fails and keeps its downloaded file.
        if(appitem.isHasDownloadSize())
            try
            {
                String patchedPath = BspatchInstaller.createPatchedApk(appitem.getPackageName(), downloadedPath);
                task.setFilePath(patchedPath);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                fail();
                return;
            }
            finally
            {
                if(!downloadedPath.equals(task.getFilePath()))
                    FileHelper.deleteFile(downloadedPath);
            }
        // onSuccess does not call super, so neither finishDownload nor installOrQueue runs here; a
        // failed patch returns early and never reaches status 23.
        setStatus(23);
        persist();
    }
}
