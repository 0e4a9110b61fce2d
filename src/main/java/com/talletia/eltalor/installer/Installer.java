/*
 * A download worker that, after a task's download succeeds, marks it finished and then either
 * installs the file or queues it while the app is running. Items flagged with a download size go
 * through BspatchInstaller. Any result other than 3 resets the task to download from zero, using
 * the item's file size and local path, and restarts it. When shouldWaitForWlan allows it, failures
 * become a wait-for-WLAN state instead of a plain failure.
 */
package com.talletia.eltalor.installer;

import android.content.Context;

import com.talletia.eltalor.appmodel.AppItem;
import com.talletia.eltalor.appmodel.AppItemRegistry;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.eltalor.queue.UpdateCheckQueue;
import com.talletia.sdk.core.AppContext;
import com.talletia.f.c.download.DownloadTask;
import com.talletia.f.c.download.DownloadWorker;
import com.talletia.app.core.install.BspatchInstaller;
import com.talletia.app.core.install.InstallTask;
import com.talletia.app.core.install.PackageInstaller;
import com.talletia.app.core.install.shell.ShellInstaller;
import com.talletia.sdk.config.Settings2;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

public class Installer extends DownloadWorker
{
    /**
     * Set to the reason code by interrupt and to 22 by handleFailure.
     */
    protected int status;
    /**
     * One AppItemRegistry shared by all installers, looked up by task id.
     */
    static AppItemRegistry taskManager = AppItemRegistry.getInstance();
    public Installer(DownloadTask task)
    {
        super(task);
        setProgress(0);
    }

    private void runBspatchInstall(int taskId, String packageName, String filePath)
    {
        InstallTask installtask = new InstallTask(taskId, packageName, filePath);
        int result = (new BspatchInstaller(installtask)).install();
        Logger.logError(this, "BspatchInstaller ret=" + result);
        // Any result other than 3 marks the install task -100 and downloads again from scratch.
        if(result != 3)
        {
            installtask.setState(-100);
            restartFullDownload();
        }
    }

    private void queueInstall(DownloadTask task)
    {
        String packageName = task.getCategory();
        String filePath = task.getFilePath();
        // Installation is deferred to UpdateCheckQueue, using the package name from the task
        // category and the file path.
        UpdateCheckQueue.getInstance().enqueue(packageName, filePath);
    }

    private void setProgress(int arg)
	{
	}

    public static boolean shouldWaitForWlan()
    {
        boolean flag = true;
        Context context = AppContext.getContext();
        // Returns false when the network status code is 1 or the wait-for-WLAN setting is off;
        // otherwise it returns true.
        if(EltaLorApp.networkPolicy.getStatus(context).getCode() == 1)
            flag = false;
        else
        if(!Settings2.getInstance().isWaitingForWlanDownload())
            flag = false;
        return flag;
    }

    private void restartFullDownload()
    {
        Logger.logError(this, "reStartDownloadFull");
        setStatus(24);
        // The calling thread blocks for 2.5 seconds after status 24 is published and before the
        // restart.
        CommonUtil.sleep(2500L);
        int i = task.getId();
        AppItem appitem = taskManager.getItem(i);
        appitem.setHasDownloadSize(false);
        // Progress and downloaded size go back to zero, and clearing hasDownloadSize sends the
        // next installFile down the plain install path.
        lastPercent = 0;
        task.setDownloadedSize(0L);
        task.setTotalSize(appitem.getFileSize());
        task.setUrl(appitem.getLocalPath());
        // The same worker is restarted for the same task.
        manager.start(task, this);
    }

    @Override
    public void onFinish()
    {
    	int finishedProgress = 1;
        setProgress(finishedProgress);
    }

    @Override
    public void interrupt(int reason)
    {
        status = reason;
    }

    protected void runInstall(int taskId, String packageName, String filePath)
    {
        InstallTask installtask = new InstallTask(taskId, packageName, filePath);
        (new PackageInstaller(installtask)).install();
    }

    protected void installFile(DownloadTask task)
    {
        String packageName;
        String localPath;
        int taskId;
        AppItem appItem;
        taskId = task.getId();
        appItem = taskManager.getItem(taskId);
        packageName = appItem.getPackageName();
        localPath = task.getFilePath();
        Logger.logError(this,(new StringBuilder("BspatchInstaller isBspatchUpdate=")).append(appItem.isHasDownloadSize()).toString());
        // Flagged items are installed through BspatchInstaller; all other items are installed from
        // the downloaded file as it is.
        if(appItem.isHasDownloadSize())
            runBspatchInstall(taskId, packageName, localPath);
        else
            runInstall(taskId, packageName, localPath);
    }

    @Override
    public void onSuccess()
    {
        // Status 21 and cache clearing happen before the install step; subclasses override either
        // step on its own.
        finishDownload();
        installOrQueue();
    }

    protected void finishDownload()
    {
        setStatus(21);
        clearCache();
    }

    protected void installOrQueue()
    {
        Logger.logDebug(this, new StringBuilder("onInstall package=").append(task.getCategory()).toString());
        // While the app is running it is not installed over: status -4 is set and the file is
        // queued instead.
        if(ShellInstaller.isAppRunning(task.getCategory()))
        {
            setStatus(-4);
            queueInstall(task);
        } else
        {
            installFile(task);
        }
    }

    @Override
    protected void fail()
    {

        // When waiting for WLAN applies, the base failure handling is replaced by the waiting
        // state.
        if(shouldWaitForWlan())
            handleFailure();
        else
            super.fail();
    }

    @Override
    public void handleFailure()
    {
        status = 22;
        // The task is stored with status 17 and persisted before the worker publishes 22, which
        // getStatusText shows as the waiting-for-WLAN text.
        task.setStatus(17);
        persist();
        setStatus(status);
    }
}
