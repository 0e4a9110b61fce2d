/*
 * An Installer variant that installs straight through PackageInstaller and keeps the outcome in
 * result. Its empty notifyTaskChanged and finishDownload mean onSuccess skips status 21 and cache
 * clearing and goes straight to installOrQueue. Static helpers report whether a worker exists for
 * a URL and whether the wifi-only policy sees free wifi.
 */
package com.talletia.eltalor.installer;

import android.content.Context;

import com.talletia.sdk.core.AppContext;
import com.talletia.f.c.download.DownloadTask;
import com.talletia.framework.core.download.DownloadWorkerManager;
import com.talletia.app.core.install.InstallTask;
import com.talletia.app.core.install.PackageInstaller;
import com.talletia.util.network.NetworkStatus;
import com.talletia.util.network.NetworkType;

public class Downloader extends Installer
{
    public Downloader(DownloadTask task)
    {
        super(task);
        // result holds -2 until installFile stores a real install result.
        result = -2;
    }

    public static boolean hasTask(String url)
    {
        return DownloadWorkerManager.getInstance().getWorkerByUrl(url) != null;
    }

    public static boolean isFreeWifiConnected()
    {
        NetworkType networkpolicy = NetworkType.ONLY_WIFI;
        Context context = AppContext.getContext();
        return networkpolicy.getStatus(context) == NetworkStatus.FREE_WIFI_CONNECTED;
    }

    @Override
    public void notifyTaskChanged()
    {
    }

    @Override
    protected void installFile(DownloadTask task)
    {
        String filePath = task.getFilePath();
        // The install task gets id 0, and its package name comes from the task category.
        InstallTask installtask = new InstallTask(0, task.getCategory(), filePath);
        result = (new PackageInstaller(installtask)).install();
    }

    @Override
    protected void finishDownload()
    {
    }

    int result;
}
