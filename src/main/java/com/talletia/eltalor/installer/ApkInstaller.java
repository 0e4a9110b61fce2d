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

    public static void openApkFile(String s)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse((new StringBuilder("file://")).append(s).toString());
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
        AppItem appitem = taskManager.getItem(i);
        String s = task.getFilePath();
        // Once the task points at the patched file, the downloaded file is deleted. If patching
        // throws, the task fails and keeps its downloaded file.
        if(appitem.isHasDownloadSize())
            try
            {
                String s1 = BspatchInstaller.createPatchedApk(appitem.getPackageName(), s);
                task.setFilePath(s1);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                fail();
                return;
            }
            finally
            {
                if(!s.equals(task.getFilePath()))
                    FileHelper.deleteFile(s);
            }
        // Marks the task with status 23 and persists it. This override does not install.
        setStatus(23);
        persist();
    }
}
