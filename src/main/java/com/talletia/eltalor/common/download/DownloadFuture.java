/*
 * Wraps a RetryDownloadTask built from an UpdateAppInfo in a FutureTask so the download can run on
 * an executor. It adds pause and cancel methods, which interrupt the worker, set the matching flag
 * on the task and publish the new state on the info.
 */
package com.talletia.eltalor.common.download;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.log.LogUtil;

/**
 * the download future
 * 
 */
public class DownloadFuture extends FutureTask {

    private UpdateAppInfo info;

    private DownloadTask task;

    public DownloadFuture(UpdateAppInfo info) {
        this(new RetryDownloadTask(info));

        // Set after the chained constructor because this(...) must be the first statement.
        this.info = info;
    }

    private DownloadFuture(Callable task) {
        super(task);

        this.task = (DownloadTask) task;
    }

    /**
     * pause the download task.
     */
    public void pause() {
        LogUtil.debug(this, "pause " + info.getKey() + " download task");
        // Interrupts a thread sleeping in the retry waits before the task's flag is set, and
        // leaves the future cancelled, so a paused download needs a new future to continue.
        super.cancel(true);
        task.pause();
        info.updateStatus(DownloadState.DOWNLOAD_PAUSED);
    }

    /**
     * cancel the download task.
     */
    public void cancel() {
        LogUtil.debug(this, "cancel " + info.getKey() + " download task");
        // This no-argument cancel is separate from FutureTask.cancel(boolean); it also sets the
        // task's flag so a read loop still running stops after its current buffer.
        super.cancel(true);
        task.cancel();
        info.updateStatus(DownloadState.DOWNLOAD_CANCEL);
    }
	
}
