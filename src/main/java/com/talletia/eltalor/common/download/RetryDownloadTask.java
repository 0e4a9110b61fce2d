/*
 * Replaces DownloadTask's chunk loop with one driven by exceptions. downloadStream streams into
 * the file and throws DownloadStopException on pause or cancel, NetworkUnavailableException when
 * the network drops, or IOException on read errors. downloadWithRetry uses the exception type to
 * decide whether to stop, give up, or wait and retry. Afterwards it installs if the byte count
 * matches the total and otherwise marks the download failed.
 */
package com.talletia.eltalor.common.download;

import com.talletia.eltalor.common.appinfo.UpdateAppInfo;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.network.NetworkState;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class RetryDownloadTask extends DownloadTask {

    /**
     * Set to true when download returns, whatever the outcome.
     */
    private boolean finished = false;

    /**
     * Used instead of the inherited maxRetryTimes, and counts only retries after plain exceptions
     * such as IOException.
     */
    protected int maxRetries = 5;

    /**
     * Longest time waitForNetwork waits per retry, polled every 2 s.
     */
    protected int networkWaitMillis = 15 * 1000;

    public RetryDownloadTask(UpdateAppInfo info) {
    	super(info);
    }

    /**
     * wait until the network is back or the wait time is over
     */
    private void waitForNetwork() throws InterruptedException {
        // Sleeps in 2 s steps and stops early once the code is 0 or more. With 15000 ms it runs at
        // most 8 times, while check goes 0, 2000, up to 14000, so one wait can last up to 16 s.
        int check = 0;
        while (check < networkWaitMillis) {
            Thread.sleep(2000);
            check += 2000;
            if (isNetworkStatusAbove(-1)) {
                LogUtil.debug(this, "network retry");
                break;
            }
        }
    }

    protected void downloadStream(RandomAccessFile fd)
            throws DownloadStopException, NetworkUnavailableException,
            IOException {
        // Flags and network are checked after each read but before the write, so the buffer read
        // when a stop or drop is noticed is dropped and uncounted, and the saved offset still
        // matches the file.
        InputStream in = null;
        int read = -1;
        final byte buf[] = new byte[10240];
        HttpURLConnection conn = null;
        try {
            conn = openConnection(info);
            in = conn.getInputStream();
            while ((read = in.read(buf)) != -1) {
                if (cancelled) {
                    info.updateStatus(DownloadState.DOWNLOAD_CANCEL);
                    throw new DownloadStopException();
                }
                if (paused) {
                    info.updateStatus(DownloadState.DOWNLOAD_PAUSED);
                    throw new DownloadStopException();
                }
                if (!isNetworkAvailable()) {
                    throw new NetworkUnavailableException();
                }
                fd.write(buf, 0, read);
                info.addDownloadedBytes(read);
                dbHelper.saveDownloadInfo(info);
                info.updateStatus(DownloadState.DOWNLOADING);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            LogUtil.info(this, "disconnect and clos inputstream");
            if (conn != null) {
                conn.disconnect();
            }
            closeQuietly(in);
        }
    }

    public boolean isNetworkStatusAbove(int level) {
        boolean ret = false;

        final NetworkState status = networkChecker.getNetworkState(EltaLorApp.getInstance());
        // Strictly greater, so a level of -1 means codes of 0 or more and a level of -2 means
        // codes of -1 or more.
        ret = status.getCode() > level;
        return ret;
    }

    @Override
    public Integer download() {
        // Catches everything from opening and retrying, including InterruptedException from the
        // waits. DOWNLOAD_FAILED is set here only if the file never opened; otherwise the state
        // set by downloadStream or downloadWithRetry stands.
        info.updateStatus(DownloadState.DOWNLOADING);
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = openRandomAccessFile();
            this.downloadWithRetry(randomAccessFile);
        } catch (Exception e) {
            LogUtil.error(this, e.toString());
            // the file could not be opened, so nothing was downloaded
            if (randomAccessFile == null) {
                info.updateStatus(DownloadState.DOWNLOAD_FAILED);
            }
            return RESULT_ERROR;
        } finally {
            closeQuietly(randomAccessFile);
            finished = true;
        }
        return RESULT_SUCCESS;
    }

    @Override
    protected void downloadWithRetry(RandomAccessFile randomAccessFile)
            throws InterruptedException {

        // Only plain exceptions wait for the network and count toward maxRetries. A stop returns
        // at once and skips the completion check, while a network drop or a clean end of stream
        // goes straight to that check. Example: three timeouts followed by a stream that ends at
        // the total give retryCount 3 and then an install.
        retryCount = 0;

        while (retryCount < maxRetries) {
            try {
                downloadStream(randomAccessFile);
            } catch (Exception e) {
                LogUtil.error(this, e.toString());
                if (e instanceof DownloadStopException) {
                    LogUtil.debug(this, " download Thread stop ");
                    return;
                } else if (e instanceof NetworkUnavailableException) {
                    LogUtil.debug(this, "Network not allow conintue download ");
                } else {
                    LogUtil.debug(this,
                            "Exception  try to allow conintue download ");
                    waitForNetwork();
                    retryCount++;
                    continue;
                }
            }
            break;
        }

        if (isDownloadComplete()) {
            LogUtil.debug(this, "notify download complete");
            info.updateStatus(DownloadState.INSTALLING);
            checkInstallResult();
        } else {
            info.updateStatus(DownloadState.DOWNLOAD_FAILED);
        }
    }

    @Override
    public Object call() {
        return download();
    }

    @Override
    public boolean isNetworkAvailable() {

        // Treats code -1 as available, looser than the parent's test of 0 or more, and never
        // touches showNetworkError.
        return isNetworkStatusAbove(-2);
    }

    public boolean isFinished() {
        return finished;
    }

    public void resume() {
        // Clears only the flag; a paused download has already left its stream, so the task must
        // run again to continue.
        paused = false;
    }

}
