/*
 * Process-wide download scheduler, built eagerly as one instance with a fixed pool of threads.
 * startDownload wraps an UpdateAppInfo in a DownloadFuture, submits it and records it under the
 * info's key. pauseDownload, cancelDownload and later startDownload calls find it again through
 * getDownloadTask. The map holds only weak references, so once nothing else keeps a future it can
 * drop out of lookups, and a new task may then start for that key.
 */
package com.talletia.eltalor.common.download;

import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * the download manager
 * 
 */
public class ApkDownloadManager {

    /**
     * single instance
     */
    private static ApkDownloadManager instance = new ApkDownloadManager();

    /**
     * the executor running the download tasks
     */
    private ExecutorService executor;

    /**
     * At most three tasks run at once; further ones wait in the pool's queue.
     */
    private final int poolSize = 3;

    private ConcurrentHashMap downloadTasks;

    private ApkDownloadManager() {
        executor = Executors.newFixedThreadPool(poolSize);
        downloadTasks = new ConcurrentHashMap();
    }

    public static ApkDownloadManager getInstance() {
        return instance;
    }

    public void startDownload(UpdateAppInfo info) {
        String key = info.getKey();
        DownloadFuture future = getDownloadTask(key);
        // if has downloadng
        if (future == null || future.isCancelled() || future.isDone()) {
            future = new DownloadFuture(info);
            executor.submit(future);
            downloadTasks.put(key, new WeakReference(future));
        } else {
            LogUtil.info(this, "the " + key + " download task is exsit running");
        }
    }

    /**
     * An exception from a task given here reaches the worker thread, unlike submit, where it is
     * kept in the returned Future, which is discarded.
     */
    public synchronized void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * pause the download task.
     * 
     * @param key
     *            the key info for download task.
     */
    public void pauseDownload(String key) {
        DownloadFuture downloadTask = getDownloadTask(key);
        if (downloadTask != null) {
            downloadTask.pause();
        } else {
            LogUtil.error(this, "the " + key + " download task is not exsit");
        }
    }

    public DownloadFuture getDownloadTask(String key) {
        LogUtil.debug(this, "downloadTaskMap=" + downloadTasks.size());
        WeakReference taskRef = (WeakReference) downloadTasks.get(key);
        // Null for an unknown key, and also for a key whose future has been garbage collected.
        return taskRef == null ? null : (DownloadFuture) taskRef.get();
    }

    /**
     * Queued and running tasks still finish; anything passed to execute, submit or startDownload
     * afterwards is rejected by the executor.
     */
    public synchronized void shutdown() {
        executor.shutdown();
    }

    /**
     * cancel the download task.
     * 
     * @param info
     *            the app info of the download task.
     */
    public void cancelDownload(UpdateAppInfo info) {
        DownloadFuture downloadTask = getDownloadTask(info.getKey());
        if (downloadTask != null) {
            downloadTask.cancel();
        } else {
            LogUtil.error(this, "the " + info.getKey()
                    + " download task is not exsit");
        }
        // delete the apk file after cancel downloading.
        AppInfoManager.getInstance().deleteApk(info);
        // The apk is deleted and the status set to DOWNLOAD_CANCEL even when no task was found.
        info.updateStatus(DownloadState.DOWNLOAD_CANCEL);
    }

    public synchronized void submit(Runnable run) {
        executor.submit(run);
    }
}
